/*
 * Retrofit callback base with empty success and failure handlers, so subclasses override only what
 * they need, plus public plainText and cipher fields and a helper that parses plainText as JSON.
 */
package com.caltedex.songshiphop.rest;

import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BaseCallback<T> implements Callback<T> {

    public String plainText;
    public String cipher;

    @Override
    public void success(T t, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {
    }

    /**
     * This T shadows the class's T. Gson parses plainText into tClass, and the wrap lets primitive
     * classes through: getData(int.class) on "3" yields Integer 3, cast with Integer.class, where
     * int.class.cast would throw.
     */
    public <T> T getData(Class<T> tClass) {
        Gson gson = new Gson();
        Object object = gson.fromJson(this.plainText, tClass);
        return Primitives.wrap(tClass).cast(object);
    }
}
