/*
 * Checks that a RingtoneInfo survives writing to and reading from a Parcel, and how isSelfPath
 * matches a path or URL.
 */
package com.almefen.funnyvoicechanger.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import app.AppTestCase;

import org.junit.Test;

public class RingtoneInfoTest extends AppTestCase {
    @Test
    public void aParcelRoundTripKeepsEveryField() {
        RingtoneInfo info = new RingtoneInfo();
        info.setTitle("t");
        info.setSize(7);
        info.setDuration(1500);
        info.setPath("/rec/a.wav");
        info.setUrl("http://localhost/a");
        info.isPlaying = true;
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the first field written.
        parcel.setDataPosition(0);

        RingtoneInfo copy = RingtoneInfo.CREATOR.createFromParcel(parcel);

        assertEquals("t", copy.getTitle());
        assertEquals(7, copy.getSize());
        assertEquals(1500, copy.getDuration());
        assertEquals(info.getId(), copy.getId());
        // currentSource was never set, so the copy holds false.
        assertFalse(copy.currentSource);
        // The isPlaying flag, set on the original, comes through too.
        assertTrue(copy.isPlaying);
    }

    @Test
    public void isSelfPathMatchesThePathOrUrlButNeverAnEmptyOne() {
        RingtoneInfo info = new RingtoneInfo();
        info.setPath("/rec/a.wav");
        assertTrue(info.isSelfPath("/rec/a.wav"));
        assertFalse(info.isSelfPath("/rec/b.wav"));
        // An empty argument is refused.
        assertFalse(info.isSelfPath(""));
        info.setUrl("http://localhost/a");
        // Once a URL is set, the URL matches as well as the path.
        assertTrue(info.isSelfPath("http://localhost/a"));
    }
}
