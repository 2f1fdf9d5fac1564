package persistence.filter;

import com.google.firebase.crashlytics.internal.persistence.FileStore;

import java.io.File;
import java.io.FilenameFilter;

public final class ParameterizedFilenameFilter implements FilenameFilter {
    public final String argument;

    public ParameterizedFilenameFilter(String argument) {
        this.argument = argument;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // The stored argument is passed on every call, so one instance filters against a single
        // fixed value for its lifetime.
        return FileStore.a(dir, argument, name);
    }
}
