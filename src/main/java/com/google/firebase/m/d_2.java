package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.q;
import com.google.firebase.components.w;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class d_2 implements f_2 {
    private static final ThreadFactory c = c_2.a();
    private final Executor b_3;
    private com.google.firebase.n.b<g_2> a_4;

    d_2(Context context, Set<e_2> heartBeatInfoProviders) {
        this(new w(a.a(context)), heartBeatInfoProviders, new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), c));
    }

    d_2(com.google.firebase.n.b<g_2> storageProvider, Set<e_2> heartBeatInfoProviders, Executor executor) {
        this.a_4 = storageProvider;
        this.b_3 = executor;
    }

    public static com.google.firebase.components.d_2<f_2> b() {
        com.google.firebase.components.d_2.b builder = com.google.firebase.components.d_2.a(f_2.class);
        builder.b(q.i(Context.class));
        builder.b(q.j(e_2.class));
        builder.f(b.b());
        return builder.d();
    }

    static f_2 access$000(com.google.firebase.components.e_2 container) {
        return new d_2(container.a(Context.class), container.b(e_2.class));
    }

    static g_2 access$100(Context context) {
        return g_2.a(context);
    }

    static Thread access$200(Runnable runnable) {
        return new Thread(runnable, "heartbeat-information-executor");
    }

    @Override
    public f_2.a a(String str) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isSdkHeartBeat = this.a_4.get().d(str, currentTimeMillis);
        boolean isGlobalHeartBeat = this.a_4.get().c(currentTimeMillis);
        if (isSdkHeartBeat && isGlobalHeartBeat) {
            return f_2.a.COMBINED;
        }
        if (isGlobalHeartBeat) {
            return f_2.a.GLOBAL;
        }
        if (isSdkHeartBeat) {
            return f_2.a.SDK;
        }
        return f_2.a.NONE;
    }
}
