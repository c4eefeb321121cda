package com.velvidex.tyj.util.city;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvidex.tyj.entry.step.city.ProvinceModel;
import com.velvidex.tyj.util.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 从 assets/province.json 读取省份列表，在子线程解析后通过 Callable 回调
 */
public class CityLoadUtils {

    private static final String FILE_NAME = "province.json";

    public interface Callable {
        void onCall(List<ProvinceModel> list);
    }

    private final Context mContext;
    private final Callable mCallable;

    public CityLoadUtils(Context context, Callable callable) {
        this.mContext = context.getApplicationContext();
        this.mCallable = callable;
    }

    public void getDataFromJsonFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ProvinceModel> list = new ArrayList<>();
                try {
                    InputStream is = mContext.getAssets().open(FILE_NAME);
                    Reader reader = new InputStreamReader(is, "UTF-8");
                    List<ProvinceModel> parsed = new Gson().fromJson(reader,
                            new TypeToken<List<ProvinceModel>>() {
                            }.getType());
                    reader.close();
                    if (parsed != null) {
                        list.addAll(parsed);
                    }
                } catch (Exception e) {
                    Logger.e("CityLoadUtils", "load " + FILE_NAME + ": " + e.getMessage());
                }
                if (mCallable != null) {
                    mCallable.onCall(list);
                }
            }
        }).start();
    }
}
