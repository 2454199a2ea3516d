// Stand-in for OkGo 3.x com.lzy.okgo.cookie.store.DBCookieStore: keeps cookies per host, persistently, in a
// SharedPreferences file (OkGo uses a database table), and drops expired ones.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {
    private final SharedPreferences prefs;

    public DBCookieStore(Context context) {
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> byName = new LinkedHashMap<>();
        for (Cookie c : stored(url)) byName.put(c.name() + ';' + c.domain() + ';' + c.path(), c);
        for (Cookie c : cookies) byName.put(c.name() + ';' + c.domain() + ';' + c.path(), c);
        Set<String> lines = new HashSet<>();
        long now = System.currentTimeMillis();
        for (Cookie c : byName.values()) if (c.expiresAt() > now) lines.add(c.toString());
        prefs.edit().putStringSet(url.host(), lines).apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie c : stored(url)) if (c.expiresAt() > now && c.matches(url)) result.add(c);
        return result;
    }

    private List<Cookie> stored(HttpUrl url) {
        Set<String> lines = prefs.getStringSet(url.host(), Collections.emptySet());
        List<Cookie> cookies = new ArrayList<>();
        for (String line : lines) {
            Cookie c = Cookie.parse(url, line);
            if (c != null) cookies.add(c);
        }
        return cookies;
    }
}
