/*
 * Calls each TextHelper method with small inputs and checks what it returns. The later calls
 * involve Android or Play services types: a fragment's text, a log line, a view's text, a
 * RemoteException, and reading an ObjectWrapper binder back from a Parcel.
 */
package com.gmail.ttea.studio.p4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.ObjectWrapper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.util.TextHelper;

public class TextHelperTest extends AppTestBase {

    @Test
    public void helpersGiveTheirDocumentedResults() {
        assertEquals(21, TextHelper.calculateIndex(2, 3, 4, 1));
        assertEquals(11, TextHelper.scaleAndOffset(7, 3, 2, 1));
        assertEquals(6, TextHelper.lengthWithOffset(null, 2));
        // The leading int arguments of concatWithInt, concatFive, concatThree and newBuilderFour
        // never appear in the expected text.
        assertEquals("a1", TextHelper.concatWithInt(8, "a", 1));
        assertEquals("a1b2", TextHelper.concatFive(0, "a", 1, "b", 2));
        assertEquals("abc", TextHelper.concatThree(0, "a", "b", "c"));
        assertEquals("ab", TextHelper.concatTwo("a", "b"));
        assertEquals("abc", TextHelper.concatStrings("a", "b", "c"));
        assertEquals("xab", TextHelper.appendTwo(new StringBuilder("x"), "a", "b"));
        assertEquals("abcd", TextHelper.newBuilderFour(4, "a", "b", "c", "d").toString());
        assertEquals("a", TextHelper.newBuilder("a").toString());
        assertEquals("a1b", TextHelper.newBuilderWithInt("a", 1, "b").toString());
        assertEquals("a7", TextHelper.concatInt("a", 7));

        Fragment fragment = new Fragment();
        assertEquals("<" + fragment + ">", TextHelper.concatWithFragment("<", fragment, ">"));
        TextHelper.logFragment("f: ", fragment, "tag");
        // ShadowLog records the message under the given tag, and it must read as the prefix
        // followed by the fragment's text.
        assertEquals("f: " + fragment, ShadowLog.getLogsForTag("tag").get(0).msg);
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        String text = TextHelper.appendViewText(rv, new StringBuilder("view: "));
        assertTrue(text, text.startsWith("view: ") && text.contains("RecyclerView"));
        assertTrue(TextHelper.newRemoteException("failed", new IllegalStateException()) instanceof RemoteException);

        Object wrapped = new Object();
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(ObjectWrapper.wrap(wrapped).asBinder());
        // The parcel is rewound to position 0 before reading, and unwrapping what is read must
        // give back the very same object.
        parcel.setDataPosition(0);
        assertSame(wrapped, ObjectWrapper.unwrap(TextHelper.readObjectWrapper(parcel)));
    }
}
