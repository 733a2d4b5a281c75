/*
 * Builds one shared Retrofit instance that parses JSON with a lenient Gson. The base URL comes
 * from the system property meldalia.baseUrl. When that property is unset, it falls back to a
 * Base64 string that is decoded once, when the class loads.
 */
package com.meldalia.retrofitapi;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Retrofit's builder rejects a base URL that does not end in a slash, so a value supplied
     * through the property must end with one.
     */
    private static final String BASE_URL = System.getProperty("meldalia.baseUrl", decodeBase64("aHR0cHM6Ly9pbXJhbmFwcHMuY29tL2Fsd2Fyc2hha3RpL2FkbWluL2FwaS92Ni8="));

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();
        // Only the first call builds the client, so the Gson set above matters only then; later
        // calls return the cached instance.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }

    /**
     * Uses Android's default Base64 flags and reads the bytes as UTF-8; if that charset is
     * reported unsupported, the stack trace is printed and null is returned.
     */
    public static String decodeBase64(String value) {
        byte[] data = Base64.decode(value, Base64.DEFAULT);
        String base64_url = null;
        try {
            base64_url = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return base64_url;
    }
}
