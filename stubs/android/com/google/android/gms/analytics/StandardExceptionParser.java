// Stand-in for Google Analytics v4 (play-services-analytics, not served here): StandardExceptionParser.
// Turns a Throwable into a short one-line description; sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    /** "SimpleName (@Class:method:line) {threadName}", from the root cause's top frame. */
    public String getDescription(String threadName, Throwable t) {
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        StringBuilder sb = new StringBuilder(root.getClass().getSimpleName());
        StackTraceElement[] trace = root.getStackTrace();
        if (trace.length > 0) {
            StackTraceElement e = trace[0];
            String cls = e.getClassName();
            sb.append(" (@").append(cls.substring(cls.lastIndexOf('.') + 1)).append(':')
                    .append(e.getMethodName()).append(':').append(e.getLineNumber()).append(')');
        }
        if (threadName != null) {
            sb.append(" {").append(threadName).append('}');
        }
        return sb.toString();
    }
}
