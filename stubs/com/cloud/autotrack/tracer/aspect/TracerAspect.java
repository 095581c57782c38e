// Stand-in for the autotrack tracing aspect: each around-advice logs the join point and proceeds.
package com.cloud.autotrack.tracer.aspect;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;

public class TracerAspect {
    private static final TracerAspect INSTANCE = new TracerAspect();

    public static TracerAspect aspectOf() {
        return INSTANCE;
    }

    private Object proceed(ProceedingJoinPoint jp) {
        if (jp == null) return null;
        Log.d("TracerAspect", String.valueOf(jp.getSignature()));
        try {
            return jp.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public Object aroundOnClick(ProceedingJoinPoint jp) {
        return proceed(jp);
    }

    public Object aroundClick(ProceedingJoinPoint jp) {
        return proceed(jp);
    }

    public Object aroundViewClick(ProceedingJoinPoint jp) {
        return proceed(jp);
    }

    public Object aroundOnItemSelected(ProceedingJoinPoint jp) {
        return proceed(jp);
    }
}
