/*
 * Compresses a video by running an external ffmpeg executable as a child process on the IO
 * dispatcher, and reports the outcome as an FFmpegResult instead of throwing. initializeFFmpeg
 * copies the binary from assets to the fixed path from getFFmpegPath and marks it executable;
 * isSupported, getFFmpegVersion and buildFFmpegCommand all use that same path, so initialization
 * must come before the other calls can succeed. compressVideo turns the Uri into a file path,
 * builds an argument list from FFmpegConfig, runs it through executeFFmpegCommand, then measures
 * the output file to fill in sizes and timing.
 */
package com.galnera.application.ui.index2.publish

import android.content.Context
import android.net.Uri
import android.util.Log

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * FFmpeg视频压缩器
 * 
 * 支持多种压缩配置
 */
class FFmpegVideoCompressor {
    
    companion object {
        private const val TAG = "FFmpegVideoCompressor"
    }
    
    /**
     * compressVideo calls onStart from inside withContext(Dispatchers.IO), so an implementation
     * that touches views must switch to the main thread itself.
     */
    interface FFmpegProgressCallback {
        fun onStart()
        fun onProgress(progress: Int) // 0-100
        fun onComplete(result: FFmpegResult)
    }
    
    /**
     * bitrate is in bits per second and goes to -b:v, frameRate goes to -r, and preset goes to
     * -preset unchanged.
     */
    data class FFmpegConfig(
        val bitrate: Int = 1_000_000, // 1Mbps
        val frameRate: Int = 24,
        val maxFileSizeMB: Int = 20,
        val quality: String = "medium",
        val preset: String = "medium" // ultrafast, superfast, veryfast, faster, fast, medium, slow, slower, veryslow
    )
    
    /**
     * compressVideo fills outputPath, the two sizes and executionTime only on success;
     * executeFFmpegCommand returns just success and error.
     */
    data class FFmpegResult(
        val success: Boolean,
        val outputPath: String? = null,
        val originalSize: Long = 0,
        val compressedSize: Long = 0,
        val error: String? = null,
        val executionTime: Long = 0
    )
    
    /**
     * 检查FFmpeg是否可用
     */
    fun isSupported(): Boolean {
        /**
         * The binary counts as available only if it both exists and is executable; an exception
         * from either check is logged and treated as unavailable.
         */
        return try {
            val file = File(getFFmpegPath())
            file.exists() && file.canExecute()
        } catch (e: Exception) {
            Log.w(TAG, "FFmpeg不可用", e)
            false
        }
    }
    
    /**
     * FFmpeg压缩视频
     */
    suspend fun compressVideo(
        context: Context,
        inputUri: Uri,
        outputPath: String,
        config: FFmpegConfig = FFmpegConfig(),
        callback: FFmpegProgressCallback? = null
    ): FFmpegResult = withContext(Dispatchers.IO) {
        
        // Taken before onStart, so executionTime covers the callback as well as the ffmpeg run.
        val startTime = System.currentTimeMillis()
        
        try {
            callback?.onStart()
            
            // 获取输入文件路径
            val inputPath = inputUri.path ?: ""
            // A Uri with no path becomes "" and returns here without starting ffmpeg; onStart has
            // already been called by then.
            if (inputPath.isEmpty()) {
                return@withContext FFmpegResult(
                    success = false,
                    error = "无法获取输入文件路径"
                )
            }
            
            val inputFile = File(inputPath)
            // File.length() gives 0 for a missing file, which makes the ratio below 0.
            val inputSize = inputFile.length()
            
            // 构建FFmpeg命令
            val command = buildFFmpegCommand(inputPath, outputPath, config)
            
            // 执行FFmpeg命令
            val result = executeFFmpegCommand(command, callback)
            
            // 检查输出文件
            val outputFile = File(outputPath)
            // If ffmpeg left no output file, the size is 0.
            val outputSize = if (outputFile.exists()) outputFile.length() else 0
            
            val executionTime = System.currentTimeMillis() - startTime
            
            // Success needs both exit code 0 and an output file on disk.
            if (result.success && outputFile.exists()) {
                // The inputSize check avoids dividing by zero. Example: 10,000,000 bytes in and
                // 4,000,000 out gives 6,000,000 * 100 / 10,000,000 = 60%. If the output is larger,
                // the ratio is negative.
                val compressionRatio = if (inputSize > 0) {
                    (inputSize - outputSize) * 100f / inputSize
                } else 0f
                
                Log.i(TAG, "FFmpeg压缩成功: ${compressionRatio.toInt()}%, 用时: ${executionTime}ms")
                
                FFmpegResult(
                    success = true,
                    outputPath = outputPath,
                    originalSize = inputSize,
                    compressedSize = outputSize,
                    executionTime = executionTime
                )
            } else {
                // On failure the ffmpeg error text, which includes stderr, is passed on, and the
                // sizes keep their defaults.
                FFmpegResult(
                    success = false,
                    error = result.error ?: "FFmpeg执行失败"
                )
            }
            
        } catch (e: Exception) {
            // Any exception, including one from the command run, becomes a failed result, so
            // callers never need try/catch.
            Log.e(TAG, "FFmpeg压缩异常", e)
            FFmpegResult(
                success = false,
                error = "FFmpeg异常: ${e.message}"
            )
        }
    }
    
    /**
     * 构建FFmpeg命令
     */
    private fun buildFFmpegCommand(
        inputPath: String,
        outputPath: String,
        config: FFmpegConfig
    ): List<String> {
        // Each flag and value is its own list element, handed to ProcessBuilder as separate
        // arguments, so no shell quoting is needed. Output options come after -i, and the output
        // path comes last, because ffmpeg applies options to the next file named.
        return mutableListOf<String>().apply {
            add(getFFmpegPath())
            
            // 输入文件
            add("-i")
            add(inputPath)
            
            // 视频编码设置
            add("-c:v")
            add("libx264") // H.264编码
            
            // 比特率控制
            add("-b:v")
            // Passed as a plain integer, so the default 1_000_000 is 1 Mbps.
            add("${config.bitrate}")
            
            // 帧率设置
            add("-r")
            add("${config.frameRate}")
            
            // 预设质量
            add("-preset")
            add(config.preset)
            
            // CRF恒定质量
            add("-crf")
            add("23") // 质量因子，越小质量越高
            
            // 音频设置
            add("-c:a")
            add("aac") // AAC音频编码
            add("-b:a")
            add("128k") // 音频比特率
            
            // 输出设置
            add("-y") // 覆盖输出文件
            add(outputPath)
        }
    }
    
    /**
     * 执行FFmpeg命令
     */
    private suspend fun executeFFmpegCommand(
        command: List<String>,
        callback: FFmpegProgressCallback?
    ): FFmpegResult = withContext(Dispatchers.IO) {
        try {
            // Starts the executable directly, with no shell.
            val process = ProcessBuilder(command).start()
            // stderr is read alongside stdout, so ffmpeg never blocks on a full stderr pipe.
            val errorText = async { process.errorStream.bufferedReader().readText() }
            
            // 读取输出
            val output = process.inputStream.bufferedReader().readText()
            // Both streams are read to EOF before waitFor, so the child cannot stall on a full
            // pipe while this coroutine waits for it to exit.
            val error = errorText.await()
            
            val exitCode = process.waitFor()
            
            if (exitCode == 0) {
                FFmpegResult(success = true)
            } else {
                FFmpegResult(
                    success = false,
                    error = "FFmpeg执行失败，退出码: $exitCode\n错误: $error"
                )
            }
            
        } catch (e: Exception) {
            FFmpegResult(
                success = false,
                error = "执行FFmpeg命令异常: ${e.message}"
            )
        }
    }
    
    /**
     * 获取FFmpeg可执行文件路径
     */
    private fun getFFmpegPath(): String {
        // A fixed absolute path shared by every method here; initializeFFmpeg writes the binary to
        // it.
        return "/data/data/com.chatapp.yinyuan/files/ffmpeg"
    }
    
    /**
     * 初始化FFmpeg（复制二进制文件）
     */
    suspend fun initializeFFmpeg(context: Context): Boolean = withContext(Dispatchers.IO) {
        try {
            val ffmpegPath = getFFmpegPath()
            val ffmpegFile = File(ffmpegPath)
            
            // An existing executable is reused as is, so a changed asset is not copied again.
            if (ffmpegFile.exists() && ffmpegFile.canExecute()) {
                Log.i(TAG, "FFmpeg已存在且可执行")
                return@withContext true
            }
            
            // 从assets复制FFmpeg二进制文件
            context.assets.open("ffmpeg").use { inputStream ->
                ffmpegFile.parentFile?.mkdirs()
                
                // FileOutputStream truncates any existing file at this path, such as a copy left
                // without execute permission.
                FileOutputStream(ffmpegFile).use { output ->
                    inputStream.copyTo(output)
                }
            }
            
            // 设置可执行权限
            ffmpegFile.setExecutable(true)
            
            Log.i(TAG, "FFmpeg初始化成功")
            true
            
        } catch (e: Exception) {
            Log.e(TAG, "FFmpeg初始化失败", e)
            false
        }
    }
    
    /**
     * 获取FFmpeg版本信息
     */
    suspend fun getFFmpegVersion(): String = withContext(Dispatchers.IO) {
        try {
            if (!isSupported()) {
                return@withContext "FFmpeg不可用"
            }
            
            val process = ProcessBuilder(getFFmpegPath(), "-version").start()
            val output = process.inputStream.bufferedReader().readText()
            
            process.waitFor()
            
            // 提取版本号
            val versionPattern = Regex("ffmpeg version ([\\d\\.]+)")
            val matcher = versionPattern.find(output)
            
            matcher?.groupValues?.get(1) ?: "未知版本"
            
        } catch (e: Exception) {
            Log.e(TAG, "获取FFmpeg版本失败", e)
            "获取版本失败"
        }
    }
    
    /**
     * 解析进度信息
     */
    private fun parseProgress(output: String): Int {
        try {
            val timePattern = Regex("time=(\\d+):(\\d+):(\\d+\\.\\d+)")
            val matcher = timePattern.find(output)
            
            matcher?.groupValues?.let { groups ->
                val hours = groups[1].toInt()
                val minutes = groups[2].toInt()
                val seconds = groups[3].toFloat()
                
                val totalSeconds = hours * 3600 + minutes * 60 + seconds
                return (totalSeconds * 10).toInt().coerceAtMost(100) // 简化进度计算
            }
        } catch (e: Exception) {
            Log.w(TAG, "解析进度失败", e)
        }
        return 0
    }
}
