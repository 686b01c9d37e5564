/*
 * Checks the parcelable entities under Robolectric, which supplies a working Parcel. It covers the
 * validity flags of GazePoint and PupilInfo, then round trips of EyeData and TrackerResult through
 * roundTrip.
 */
package com.selreno.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.selreno.sdk.entity.TrackerResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityTest {

    @Test
    public void validityIsReadFromTheMostSignificantSetBit() {
        // Going by the expected results, the flags follow the mask's binary digits from the
        // highest set bit down, and a check past the last digit counts as not valid. So 5 gives
        // valid, not valid, valid, then not valid for gazeOrigin.
        GazePoint gaze = new GazePoint();
        gaze.gazeBitMask = 5; // "101"
        assertTrue(gaze.gazePointIsValid());
        assertFalse(gaze.rawPointIsValid());
        assertTrue(gaze.smoothPointIsValid());
        assertFalse(gaze.gazeOriginIsValid());

        PupilInfo pupil = new PupilInfo();
        pupil.pupilBitMask = 3; // "11"
        assertTrue(pupil.pupilCenterIsValid());
        assertTrue(pupil.pupilDistanceIsValid());
        assertFalse(pupil.pupilDiameterIsValid());
        // A zero mask has no set bit, so nothing is valid.
        pupil.pupilBitMask = 0;
        assertFalse(pupil.pupilCenterIsValid());
    }

    @Test
    public void eyeDataSurvivesAParcelFieldForField() {
        // The nulls go in on purpose, so the parcel must carry them and give them back as null.
        GazePoint gaze = new GazePoint(7, new Point3D(1, 2, 3), null, new Point3D(4, 5, 6), null, null, 0.5f, 1, new float[]{9});
        PupilInfo pupil = new PupilInfo(3, new PointF(0.25f, 0.75f), 60, 4, 4.5f, 3, 3.5f, 2, null);
        EyeExData ex = new EyeExData(31, 1, 0.9f, 0.4f, 0.6f, 0, new float[]{1, 2});
        // The same gaze object fills recomGaze and rightGaze, while leftGaze is null.
        EyeData copy = roundTrip(new EyeData(123456789L, 2, gaze, null, gaze, pupil, null, ex, null, 4, new float[]{7, 8}), EyeData.CREATOR);

        assertEquals(123456789L, copy.timestamp);
        assertEquals(2, copy.recommend);
        assertNull(copy.leftGaze);
        assertEquals(7, copy.recomGaze.gazeBitMask);
        assertEquals(3f, copy.recomGaze.gazePoint.z, 0);
        assertNull(copy.recomGaze.rawPoint);
        assertEquals(4f, copy.rightGaze.smoothPoint.x, 0);
        assertEquals(0.5f, copy.rightGaze.re, 0);
        assertArrayEquals(new float[]{9}, copy.rightGaze.exData, 0);
        assertEquals(0.75f, copy.leftPupil.pupilCenter.y, 0);
        assertEquals(4.5f, copy.leftPupil.pupilDiameterMM, 0);
        assertEquals(3.5f, copy.leftPupil.pupilMinorAxisMM, 0);
        assertNull(copy.leftPupil.exData);
        assertEquals(0.6f, copy.leftExData.eyelidDown, 0);
        assertArrayEquals(new float[]{1, 2}, copy.leftExData.exData, 0);
        assertEquals(4, copy.exDataBitMask);
        assertArrayEquals(new float[]{7, 8}, copy.exData, 0);
    }

    @Test
    public void trackerResultSurvivesAParcel() {
        // A success result carries code 0 across the parcel.
        TrackerResult copy = roundTrip(TrackerResult.success("ok", "data"), TrackerResult.CREATOR);
        assertTrue(copy.success);
        assertEquals(0, copy.code);
        assertEquals("ok", copy.message);
        assertEquals("data", copy.data);

        copy = roundTrip(TrackerResult.failure(405, "not connect server"), TrackerResult.CREATOR);
        assertFalse(copy.success);
        assertEquals(405, copy.code);
        assertEquals("not connect server", copy.message);
    }

    /**
     * Writes the value, rewinds to position 0 so the read starts where writing began, and recycles
     * the parcel in finally even if reading throws.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
