/*
 * Robolectric tests of Sound, which keeps loaded sounds in the static sfxGlobal array indexed by
 * slot and picks a playback class for each file. Before each test, the game is started, click.mp3
 * is given a 500 ms length, and slots 0 to 256 are unloaded, so no slot carries over between
 * tests.
 */
package com.talbedor.engine;

import android.content.res.AssetFileDescriptor;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Before
    public void startGameWithHalfASecondClick() throws Exception {
        GameHost.launch();
        App.USE_ONLY_MEDIAPLAYER = false;
        try (AssetFileDescriptor click = App.activity.getAssets().openFd("click.mp3")) {
            // Duration 500 ms and a preparation delay of 0, so time left starts at 0.5 s.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(click),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        for (int slot = 0; slot <= 256; slot++)
            Sound.soundUnload(slot);
    }

    private static SoundEffect slot(int snum) {
        return ReflectionHelpers.<SoundEffect[]>getStaticField(Sound.class, "sfxGlobal")[snum];
    }

    private static int sizeIndex(String name) {
        return Arrays.asList(App.filesNames).indexOf(name);
    }

    @Test
    public void soundsPlayThroughTheBackendTheirNameAndSizeChoose() {
        // filesSize holds each asset's length at that asset's index in filesNames.
        for (String name : new String[] {"beep.wav", "click.mp3"})
            assertEquals(new File("src/test/assets/" + name).length(), App.filesSize[sizeIndex(name)]);

        Sound.sfxSoundLoad("beep.wav", 1, true, 80);
        Sound.sfxSoundLoad("click.mp3", 2, false, 100);
        Sound.msxSoundLoad("click.mp3", 3, false, 100);
        // A fake size of 1000001 makes the next effect load choose MediaPlayerSound.
        App.filesSize[sizeIndex("click.mp3")] = 1000001;
        Sound.sfxSoundLoad("click.mp3", 4, false, 100);
        App.USE_ONLY_MEDIAPLAYER = true;
        Sound.sfxSoundLoad("click.mp3", 5, false, 100);
        // beep.wav becomes a Wave, the small click.mp3 a SoundPoolSound, and slots 3 to 5 use
        // MediaPlayerSound: one as music, one through the size, and one through
        // USE_ONLY_MEDIAPLAYER.
        assertTrue(slot(1) instanceof Wave);
        assertTrue(slot(2) instanceof SoundPoolSound);
        for (int snum = 3; snum <= 5; snum++)
            assertTrue(slot(snum) instanceof MediaPlayerSound);

        for (int snum = 1; snum <= 3; snum++) {
            Sound.soundPlay(snum);
            assertTrue(Sound.soundIsPlaying(snum));
            Sound.soundSetVolume(snum, 30);
            assertEquals(30, slot(snum).getVolume(snum));
        }
        assertEquals(0.5f, Sound.getSoundTimeLeft(2), 0.001f);
        assertEquals(0.5f, Sound.getSoundTimeLeft(3), 0.001f);
        // Robolectric's clock moves forward by 200 ms, so 0.5 s drops to 0.3 s.
        SystemClock.sleep(200);
        assertEquals(0.3f, Sound.getSoundTimeLeft(2), 0.001f);
        for (int snum = 1; snum <= 3; snum++) {
            Sound.soundStop(snum);
            assertFalse(Sound.soundIsPlaying(snum));
            Sound.soundUnload(snum);
            assertNull(slot(snum));
        }
    }

    @Test
    public void aNameNotInTheAssetListLoadsNothing() {
        // The name is not in filesNames, so the slot stays empty, and playing that empty slot must
        // not throw.
        Sound.sfxSoundLoad("missing.mp3", 6, false, 100);
        assertNull(slot(6));
        Sound.soundPlay(6);
    }

    @Test
    public void muteThenRestoreBringsEachVolumeBack() {
        Sound.muteAllSoundsVolume();
        Sound.setAllSoundsVolumeAfterMute();
        Sound.sfxSoundLoad("beep.wav", 7, false, 40);
        Sound.sfxSoundLoad("click.mp3", 8, false, 70);
        Sound.muteAllSoundsVolume();
        assertEquals(0, slot(7).getVolume(7));
        assertEquals(0, slot(8).getVolume(8));
        Sound.setAllSoundsVolumeAfterMute();
        assertEquals(40, slot(7).getVolume(7));
        assertEquals(70, slot(8).getVolume(8));
    }

    @Test
    public void resumeAllResumesOnlyWhatWasPlaying() {
        Sound.sfxSoundLoad("click.mp3", 9, false, 100);
        Sound.msxSoundLoad("click.mp3", 10, false, 100);
        Sound.msxSoundLoad("click.mp3", 11, false, 100);
        Sound.soundPlay(9);
        Sound.soundPlay(10);
        Sound.pauseAllSounds();
        assertFalse(Sound.soundIsPlaying(9) || Sound.soundIsPlaying(10));
        SystemClock.sleep(300);
        Sound.resumeAllSounds();
        assertTrue(Sound.soundIsPlaying(9) && Sound.soundIsPlaying(10));
        assertFalse(Sound.soundIsPlaying(11));
        assertEquals(0.5f, Sound.getSoundTimeLeft(9), 0.001f);
    }
}
