/*
 * Factory methods that build standard runtime exceptions and mask every stack frame from classes
 * under net.midanex.sdk.internal with "****". Each factory creates the exception, rewrites its
 * trace with hideInternal and returns it unthrown, for the caller to throw.
 */
package net.midanex.sdk.internal;

public final class RtccExceptions
{
    public static NullPointerException newNullPointerException(final String message)
    {
        NullPointerException exception = new NullPointerException(message);
        hideInternal(exception);
        return exception;
    }

    public static IllegalArgumentException newIllegalArgumentException(final String message)
    {
        IllegalArgumentException exception = new IllegalArgumentException(message);
        hideInternal(exception);
        return exception;
    }

    public static IllegalStateException newIllegalStateException(final String message)
    {
        IllegalStateException exception = new IllegalStateException(message);
        hideInternal(exception);
        return exception;
    }

    public static RuntimeException newRuntimeException(final String message)
    {
        RuntimeException exception = new RuntimeException(message);
        hideInternal(exception);
        return exception;
    }

    public static RuntimeException newRuntimeException(final Throwable throwable)
    {
        RuntimeException exception = new RuntimeException(throwable);
        hideInternal(exception);
        return exception;
    }

    // region Utils methods

    private static void hideInternal(final RuntimeException throwable)
    {
        // The trace is captured when the exception is constructed. It therefore includes this
        // class's own factory frame and the internal frames that called it, and all of these are
        // masked.
        final StackTraceElement[] traces = throwable.getStackTrace();
        if (traces == null)
        {
            return;
        }

        final String sdk = "net.midanex.sdk.internal";
        for (int i = 0; i < traces.length; i++)
        {
            final StackTraceElement element = traces[i];
            // This is a substring match, so every class under net.midanex.sdk.internal, including
            // subpackages, is masked. Frames keep their positions and only their contents are
            // replaced, so the depth of the trace is unchanged.
            if (element.getClassName().contains(sdk))
            {
                traces[i] = new StackTraceElement("****", "****", null, -1);
            }
        }
        // getStackTrace returns a copy of the trace, so the edited array has to be set back for
        // the masking to take effect.
        throwable.setStackTrace(traces);
    }

    // endregion
}
