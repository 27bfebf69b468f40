/*
 * Reads and writes text files under the app's internal files directory and reads text assets,
 * always through the application's root context. Both readers rebuild the text line by line and
 * end every line with '\n', so a last line without a newline gains one and "\r\n" endings become
 * '\n'. Any read failure gives "" and any write failure gives false, with no partial result.
 * Writes replace the whole file as UTF-8, while reads decode with the platform default charset.
 * Streams are closed in finally blocks and errors from closing are ignored.
 */
package com.obtezo.market.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obtezo.app.MarketApplication;
import com.obtezo.common.util.MarketLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写统一工具类
 *
 */
public class FileIoUtils {

    @NonNull
    public static String readFileText(String parentDir, String childPath){
        File internalPemDir = new File(MarketApplication.getRootContext().getFilesDir(),parentDir);

        File cert = new File(internalPemDir, childPath);

        // A missing path, or a directory at that path, logs a warning and returns "".
        if(!cert.exists() || !cert.isFile()){
            MarketLog.logWarn("Internal pem does not exist!");
            return "";
        }

        BufferedReader reader = null;
        FileInputStream fis = null;

        String res = "";

        try {
            fis = new FileInputStream(cert);
            reader = new BufferedReader(new InputStreamReader(fis));

            StringBuilder sb = new StringBuilder();

            String line ;
            while((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }

            // res is set only after the whole file was read, so an error midway still returns "".
            res = sb.toString();

        } catch (Throwable e) {

        } finally {
            try {
                if(reader != null) {
                    reader.close();
                }
            } catch (Throwable ignored) {}
            try {
                if(fis != null) {
                    fis.close();
                }
            } catch (Throwable ignored) {}
        }

        return res;
    }


    @NonNull
    public static String readAssetText(String filename){
        Context context = MarketApplication.getRootContext();

        BufferedReader reader = null;
        InputStream is = null;

        String res = "";

        try {
            is = context.getAssets().open(filename);
            reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder sb = new StringBuilder();

            String line ;
            while((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }

            res = sb.toString();

        } catch (Throwable e) {

        } finally {
            try {
                if(reader != null) {
                    reader.close();
                }
            } catch (Throwable ignored) {}
            try {
                if(is != null) {
                    is.close();
                }
            } catch (Throwable ignored) {}
        }

        return res;
    }

    @NonNull
    public static boolean writeFileText(String parentDir, String childPath, String content){
        File internalPemDir = new File(MarketApplication.getRootContext().getFilesDir(),parentDir);
        if(!internalPemDir.exists()){
            // The result of mkdirs is not checked; if the directory cannot be made, createNewFile
            // throws and the method returns false.
            internalPemDir.mkdirs();
        }

        File cert = new File(internalPemDir,childPath);

        if(!cert.exists()){
            try {
                cert.createNewFile();
            } catch (Throwable e) {
                return false;
            }
        }

        FileOutputStream fos = null;
        OutputStreamWriter writer = null;

        try {
            // append is false, so any earlier content is truncated before writing.
            fos = new FileOutputStream(cert, false);

            writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            // A null content throws here and is caught, so the method returns false.
            writer.write(content);
            writer.flush();
        } catch (Throwable e) {
            return false;
        } finally {
            try {
                if(fos != null) {
                    fos.close();
                }
            } catch (Throwable ignored) {}
            try {
                if(writer != null) {
                    writer.close();
                }
            } catch (Throwable ignored) {}
        }

        return true;
    }

}
