/*
 * Animates a WaveView by playing three ObjectAnimators together: a horizontal wave shift that
 * repeats every second, a water level that rises from 0 to a target over ten seconds and then
 * stays, and a wave amplitude that grows and shrinks without end. The animators set properties by
 * name, so WaveView needs setWaveShiftRatio, setWaterLevelRatio and setAmplitudeRatio setters. The
 * constructor builds the set, start turns the wave on and runs it, and cancel ends it.
 */
package com.velvidex.tyj.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveHelper {

    private WaveView mWaveView;
    private AnimatorSet mAnimatorSet;
    private float mWaterLevelRatio;

    public WaveHelper(WaveView waveView, float waterLevelRatio) {
        mWaveView = waveView;
        // The target level is fixed when the helper is built; showing a new level takes a new
        // WaveHelper.
        mWaterLevelRatio = waterLevelRatio;
        initAnimation();
    }

    public void start() {
        mWaveView.setShowWave(true);
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }

    private void initAnimation() {
        List<Animator> animators = new ArrayList<>();
        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1.0F);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);
        // vertical animation.
        // water level increases from 0 to mWaterLevelRatio
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", 0f, mWaterLevelRatio);
        waterLevelAnim.setDuration(10000);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(waterLevelAnim);
        // amplitude animation.
        // wave grows big then grows small, repeatedly
        ObjectAnimator amplitudeAnim;
        // The comparison is strict: 0.95 gives a peak amplitude of 0.2, while 0.9 itself gives
        // 0.1; the low end is 0.0001f, not 0.
        if (mWaterLevelRatio > 0.9) {
            amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.0001f, 0.2f);
        } else {
            amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.0001f, 0.1f);
        }
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE with a 5000 ms duration rises for 5 s and falls for 5 s, so one full swell takes
        // 10 s.
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    /**
     * end() rather than cancel() moves the finite water-level animation to its end value, so the
     * level jumps to mWaterLevelRatio; the wave's shown state set in start is not changed.
     */
    public void cancel() {
        if (mAnimatorSet != null) {
            mAnimatorSet.end();
        }
    }
}
