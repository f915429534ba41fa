package com.taltator.flitrack.vts.api;

import android.content.Context;

import c.s;

import com.google.a.f;
import com.google.a.g;
import com.taltator.flitrack.vts.extra.AppPreferences;

import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.t;
import okhttp3.u;
import okhttp3.v;
import okhttp3.y;

public class ApiClient {
    public static String baseUrl = "http://www.tracking-portal.example/";

    public static s retrofit = null;
    private static f gson;

    public static s getClient(Context context) {
        AppPreferences preferences = new AppPreferences(context);
        baseUrl = preferences.getBaseUrl();

        if (retrofit == null) {
            if (gson == null)
                gson = new g().a().b();
            CookieManager cookieManager = new CookieManager();
            y.a_2 builder = new y.a_2();
            builder.b(60, TimeUnit.MINUTES);
            builder.a(60, TimeUnit.SECONDS);
            builder.a(new v(cookieManager));
            // Adds the project id query parameter to every request
            builder.a(new u() {
                @Override
                public ad a(u.a_2 chain) {
                    ab original = chain.a();
                    t url = original
                            .a().o().a("ProjectId", "16")
                            .c();
                    ab.a_2 requestBuilder = original.e().a(url);
                    return chain.a(requestBuilder.a());
                }
            });


            retrofit = new s.a_2()
                    .a(baseUrl)
                    .a(c.a.a.a_2.a(gson))
                    .a(com.b.a.a.a.g.a())
                    .a(builder.a())
                    .a();
        }
        return retrofit;
    }

    public static void resetClient(Context context) {
        AppPreferences preferences = new AppPreferences(context);
        preferences.setBaseUrl("http://www.tracking-portal.example/");
        baseUrl = "http://www.tracking-portal.example/";
        retrofit = null;
    }

}
