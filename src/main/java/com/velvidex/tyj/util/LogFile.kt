/*
 * Appends timestamped lines to a per-day text file under external storage and reads them back. The
 * file path is fixed once, from the current date, when the object is first used, and the init
 * block creates the folder and the file. log2File asks for storage permissions on each call and
 * writes under a shared fair lock. The two read methods load the file on a background thread and
 * hand the lines to a ReadCallback on the UI thread.
 */
package com.velvidex.tyj.util

import android.Manifest
import android.os.Environment
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.velvidex.tyj.app.TyjApp
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

object LogFile{
    /**
     * Fair lock: waiting writers get it in the order they asked, and one message is fully written
     * before the next starts.
     */
    var lock:Lock = ReentrantLock(true)
    /**
     * Named from the date at first access, so a process that runs past midnight keeps writing to
     * the earlier day's file.
     */
    var logFile:File

    init {
        val sFormat = SimpleDateFormat("yyyy-MM-dd")
        val currTime = sFormat.format(Date())
        val cacheDir = TyjApp.getInstance().cacheDir
        // cacheFile is only printed in the log line below; nothing is written there.
        val cacheFile = File(cacheDir.absolutePath+"/Log")
        val storageDir = Environment.getExternalStorageDirectory()
        val file = File(storageDir.absolutePath+"/tyj/Log")
        logFile = File(file.absolutePath + "${File.separator}${currTime}_old.txt")

        Log.i("applog", "LogFile.kt.init: --->logFile: ${logFile.absolutePath}   cacheDir=${cacheFile.absolutePath}")
        // mkdirs also creates the tyj parent folder when it is missing.
        if (!file.exists()) file.mkdirs()
        try {
            // A failure here is only logged; FileWriter in append mode creates the file itself
            // later if the folder exists.
            if (!logFile.exists()) logFile.createNewFile()
        } catch (e: Exception) {
            Log.i("applog", "LogFile.kt.init: --->exc${e.message}")
        }
    }

    fun log2File(activity:AppCompatActivity,msg: String) {
        val rxPermissions=RxPermissions(activity)
        // The request runs on every call; if any permission is refused, it emits false and the
        // message is dropped.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe {
                if (it) {
                    lock.lock()
                    val sFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val format = sFormat.format(Date())
                    Log.i("applog", "LogFile.kt.log2File: --->${format} : $msg")
                    try {
                        // Opened in append mode and closed by use after each message, so the line
                        // is written out before the lock is released.
                        BufferedWriter(FileWriter(logFile, true)).use { writer ->
                            val tt = format + " : " + msg
                            writer.write(tt)
                            writer.write("\n")
                            writer.flush()
                        }
                    } catch (e: Exception) {
                        Log.i("applog", "LogFile.kt.log2File: --->exc${e.message}")
                    } finally {
                        lock.unlock()
                    }
                }

            }

    }

    fun readFile(ctx: AppCompatActivity, rb:ReadCallback) {
        // Reading runs off the UI thread; the result comes back through runOnUiThread.
        Thread(Runnable {
            Log.i("applog", "LogFile.kt.readFile: --->logFile: ${logFile.absolutePath}")
            val list = ArrayList<String>()
            val br = BufferedReader(FileReader(logFile))
            var boolean = true
            while (boolean){
                val line = br.readLine()
                Log.i("applog", "LogFile.kt.readFile: --->boolean: ${line != null}   line = $line")
                // Reading stops at the first empty line or at end of file, so lines after a blank
                // one are not returned: lines a, "", b give only [a].
                boolean = !TextUtils.isEmpty(line)
                if (boolean){
                    list.add(line)
                }
            }
            br.close()
            ctx.runOnUiThread(object :Runnable{
                override fun run() {
                    rb.readBack(list)
                }
            })
        }).start()
    }

    fun readFile2(ctx: AppCompatActivity, rb:ReadCallback) {
        Thread(Runnable {
            Log.i("applog", "LogFile.kt.readFile: --->logFile: ${logFile.absolutePath}")
            val list = ArrayList<String>()
            val br = BufferedReader(FileReader(logFile))
            // Unlike readFile, blank lines are skipped instead of ending the read: lines a, "", b
            // give [a, b].
            val readLines = br.readLines()
            for (item in readLines) {
                Log.i("applog", "LogFile.kt.readFile2: --->it:$item")
                if (!TextUtils.isEmpty(item))
                    list.add(item)
            }

            ctx.runOnUiThread(object : Runnable {
                override fun run() {
                    rb.readBack(list)
                }
            })
        }).start()
    }
}
