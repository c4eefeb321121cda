// Stand-in for the leon channel reader (com.leon.channel.helper.ChannelReaderUtil), which no
// registry serves. The real one reads the channel a packaging tool wrote into the signed APK; here
// the package carries it as the asset file "channel" (one line). Null when the package has none.
package com.leon.channel.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("channel"), StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            return line == null || line.trim().isEmpty() ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
