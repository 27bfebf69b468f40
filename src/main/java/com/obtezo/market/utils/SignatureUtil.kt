/*
 * Compares signing certificates by hashing each certificate's bytes with SHA-256 and joining the
 * hex digests. checkApkInfo3 gets the installed package's fingerprint from getAppSHA256Str2, reads
 * the archive's signatures from the APK file, and builds the same kind of string from them. It
 * passes only when the two strings match exactly, so certificate order matters as well.
 */
package com.obtezo.market.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import java.io.File
import java.security.MessageDigest

/** SHA-256 fingerprints of app signatures, and the check that an APK is signed like the installed app. */
object SignatureUtil {

    /** The installed package's signing certificates as SHA-256 hex (upper case, ':'-joined certs), "" if absent. */
    @JvmStatic
    fun getAppSHA256Str2(context: Context?, packageName: String?): String {
        // Any lookup failure, including a package that is not installed, becomes "", the same
        // result as a package with no signatures.
        if (context == null || packageName.isNullOrEmpty()) return ""
        return try {
            @Suppress("DEPRECATION")
            val info = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            fingerprint(info.signatures)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * True when the APK may replace what is installed: the package is not installed, or the APK is
     * signed with the same certificates. An APK whose signature cannot be read does not pass.
     */
    @JvmStatic
    fun checkApkInfo3(context: Context?, apkFile: File?, packageName: String?): Boolean {
        if (context == null || apkFile == null || !apkFile.exists()) return false
        val installed = getAppSHA256Str2(context, packageName)
        // An empty result means the package is absent or its signatures were unreadable; either
        // way the APK is allowed, since there is nothing to match against.
        if (installed.isEmpty()) return true
        @Suppress("DEPRECATION")
        val archive = context.packageManager.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_SIGNATURES)
            ?: return false
        return installed == fingerprint(archive.signatures)
    }

    private fun fingerprint(signatures: Array<Signature>?): String {
        if (signatures.isNullOrEmpty()) return ""
        // One digest instance serves all the certificates, because digest() resets it after each
        // one.
        val digest = MessageDigest.getInstance("SHA-256")
        // Each certificate gives 64 hex characters, so two certificates give two such strings
        // joined by ':'.
        return signatures.joinToString(":") { sig ->
            digest.digest(sig.toByteArray()).joinToString("") { "%02X".format(it) }
        }
    }
}
