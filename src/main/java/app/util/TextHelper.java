/*
 * Static helpers that build strings, do small integer arithmetic, log a fragment, read an
 * IObjectWrapper from a Parcel and build a RemoteException. Nothing is stored between calls, but
 * some methods change or recycle objects the caller passes in.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzayu;

public class TextHelper {
    /**
     * Adds the first two, multiplies by the third, then adds the fourth, e.g. (1 + 2) * 3 + 4 =
     * 13.
     */
    public static int calculateIndex(int i, int i2, int i3, int i4) {
        return ((i + i2) * i3) + i4;
    }

    public static int lengthWithOffset(String str, int i) {
        // String.valueOf turns null into "null", so lengthWithOffset(null, 1) returns 5 instead of
        // throwing.
        return String.valueOf(str).length() + i;
    }

    public static RemoteException newRemoteException(String message, Throwable throwable) {
        // The message and throwable go only to zzayu.zzc; the returned RemoteException carries
        // neither.
        zzayu.zzc(message, throwable);
        return new RemoteException();
    }

    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // Recycling hands the parcel back, so the binder has to be read first and the caller must
        // not use the parcel afterwards.
        parcel.recycle();
        return wrapper;
    }

    public static String concatWithInt(int capacity, String str, int i2) {
        // capacity is only the builder's initial capacity and is not part of the text. A negative
        // value throws.
        return new StringBuilder(capacity).append(str).append(i2).toString();
    }

    public static String concatFive(int capacity, String str, int i2, String str2, int i3) {
        // Appends in argument order, e.g. (16, "a", 1, "b", 2) gives "a1b2".
        return new StringBuilder(capacity).append(str).append(i2).append(str2).append(i3).toString();
    }

    public static String concatThree(int capacity, String str, String str2, String str3) {
        return new StringBuilder(capacity).append(str).append(str2).append(str3).toString();
    }

    public static String appendViewText(RecyclerView recyclerView, StringBuilder stringBuilder) {
        // The caller's builder is changed in place and keeps the view text after the call.
        stringBuilder.append(recyclerView.toString());
        return stringBuilder.toString();
    }

    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatTwo(String str, String str2) {
        return str + str2;
    }

    public static String concatStrings(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    public static String appendTwo(StringBuilder stringBuilder, String str, String str2) {
        stringBuilder.append(str);
        stringBuilder.append(str2);
        return stringBuilder.toString();
    }

    public static StringBuilder newBuilderFour(int capacity, String str1, String str2, String str3, String str4) {
        return new StringBuilder(capacity).append(str1).append(str2).append(str3).append(str4);
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderWithInt(String str, int i, String str2) {
        return new StringBuilder().append(str).append(i).append(str2);
    }

    public static int scaleAndOffset(int i, int i2, int i3, int i4) {
        // Multiplies before the integer division, so the fraction is dropped only once, e.g. 7 * 3
        // / 2 + 1 = 10 + 1 = 11; a zero i3 throws ArithmeticException.
        return (i * i2 / i3) + i4;
    }

    public static String concatInt(String str, int i) {
        return str + i;
    }

    public static void logFragment(String message, Fragment fragment, String tag) {
        // The tag is the last argument; the logged text is the message followed by the fragment's
        // toString.
        Log.v(tag, message + fragment);
    }
}
