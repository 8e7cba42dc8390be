package galratra.ac.ke.nchrd_k.activities.Onboarding;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.Home.MainActivity;

import io.fabric.sdk.android.Fabric;

/**
 * This class generates the app intro.
 */
public class IntroActivity extends AppIntro implements ISlideBackgroundColorHolder {

    /** Sets up the intro slides when the activity is created. */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());  // Start fabric crashlytics
        // Adding 3 default slides.
        setBarColor(Color.TRANSPARENT);
        // With the bar colour set above, the bottom bar and its separator have no colour of their
        // own, so each slide's background colour shows behind them.
        setSeparatorColor(Color.TRANSPARENT);
        // Each slide carries its own background colour, parsed from a hex string such as
        // "#e6852b".
        addSlide(AppIntroFragment.newInstance("Title1", "Description 1", R.mipmap.ic_launcher, Color.parseColor("#e6852b")));
        addSlide(AppIntroFragment.newInstance("Title2", "Description 2", R.mipmap.ic_launcher, Color.parseColor("#56425c")));
        addSlide(AppIntroFragment.newInstance("Title3", "Description 3", R.mipmap.ic_launcher, Color.parseColor("#ca4044")));
        showSkipButton(true);
        setProgressButtonEnabled(true);
    }

    /** Method called when done button is pressed. */
    @Override
    public void onDonePressed(Fragment currentFragment) {
        // Done and Skip both end in MainActivity. finish() drops the intro, so Back does not
        // return to it.
        super.onDonePressed(currentFragment);
        //Create intent
        Intent MainActivity = new Intent(this, MainActivity.class);
        startActivity(MainActivity);
        finish();
    }

    /** Method called when skip button is pressed. */
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // Same exit as Done: open MainActivity and close the intro.
        super.onSkipPressed(currentFragment);
        //Create intent
        Intent MainActivity = new Intent(this, MainActivity.class);
        startActivity(MainActivity);
        finish();
    }

    /** Method called when slide is changed. */
    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    /** Method to set background color. */
    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {

    }

    /** Method to get default background color. */
    @Override
    public int getDefaultBackgroundColor() {
        // The colour holder contract is kept only formally: this returns 0 and setBackgroundColor
        // ignores its argument.
        return 0;
    }
}
