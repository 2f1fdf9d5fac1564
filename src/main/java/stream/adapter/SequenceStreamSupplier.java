package stream.adapter;

import java.util.function.Supplier;

import kotlin.sequences.Sequence;
import kotlin.streams.jdk8.StreamsKt;

public final class SequenceStreamSupplier implements Supplier {
    public final Sequence sequence;

    public SequenceStreamSupplier(Sequence argument) {
        sequence = argument;
    }

    @Override
    public final Object get() {
        // Each get call converts the same sequence again, so a sequence that can be iterated only
        // once may fail on a second call.
        return StreamsKt.a(sequence);
    }
}
