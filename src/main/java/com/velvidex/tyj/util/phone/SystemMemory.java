/*
 * Reports device memory as human-readable strings. Available memory comes from ActivityManager,
 * total memory is parsed from /proc/meminfo, and both are formatted by Formatter.formatFileSize.
 */
package com.velvidex.tyj.util.phone;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import com.velvidex.tyj.util.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SystemMemory {

    public static String getAvailMemory(Context context) {// 获取android当前可用内存大小

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem 为当前系统的可用内存

        return Formatter.formatFileSize(context, mi.availMem);// 将获取的内存大小规格化
    }

    public static String getTotalMemory(Context context) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String memTotalLine;
        String[] arrayOfString;
        long initialMemory = 0;
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            // Only the first line is read, and it is taken to be the MemTotal entry.
            memTotalLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            arrayOfString = memTotalLine.split("\\s+");
            for (String num : arrayOfString) {
                Logger.i(memTotalLine, num + "\t");
            }

            // Token 1 holds the kB figure: "MemTotal:  3882412 kB" splits into [MemTotal:,
            // 3882412, kB], which gives 3882412 * 1024 bytes; the long literal keeps the product
            // from overflowing int.
            initialMemory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            localBufferedReader.close();

        } catch (IOException e) {
        }
        // An IOException leaves initialMemory at 0, so the formatted zero size is returned instead
        // of an error.
        return Formatter.formatFileSize(context, initialMemory);// Byte转换为KB或者MB，内存大小规格化
    }
}
