/*
 * Speaks text for one of two language directions and animates a play button while speech runs. An
 * installed TextToSpeech locale is preferred; otherwise a named voice is played through the a_2
 * client when the device is online, and failing both a toast is shown. The speaking flag is shared
 * state: engine callbacks and the client's callbacks write it, speakLocal reads it to stop instead
 * of restarting, and the animation loop reads it to decide whether to continue. ttsReady becomes
 * true only in onInit, and until then findLocale returns null, so early calls fall through to the
 * online path. Direction 0 is treated as 1 throughout, and shutdown releases the engine.
 */
package com.fenvanix.shpargalkiru.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.a.a_2;
import org.a.b_2;

public class TtsSpeaker extends UtteranceProgressListener implements TextToSpeech.OnInitListener {

	private  MyApplication app;
	private TextToSpeech tts;
	/**
	 * Volatile because the engine writes it from its callback thread while the UI thread reads it
	 * in the animation.
	 */
	private volatile Boolean speaking = false;
    /**
     * Set by speakLocal and speakViaApi before playback; the animation draws into whichever button
     * was set last.
     */
    private ImageButton iconButton;
    private NetUtils net;
    /**
     * Replaced on every speakOnline call.
     */
    private a_2 apiClient;
    private Boolean whiteIcons = true;
    private Boolean ttsReady = false;

    private Activity activity;

	/**
	 * Engine initialisation is asynchronous, and onInit later sets ttsReady; the listener is
	 * registered here so every utterance reports start, done and error.
	 */
	public TtsSpeaker(MyApplication a, Activity activity, NetUtils netManager) {
		app = a;
        this.activity = activity;
        net = netManager;
		
		tts = new TextToSpeech(app,this);
        tts.setOnUtteranceProgressListener(this);

	}


    // Cycles the play button through the volume icons while speech is running
    private void startVolumeAnimation ()
    {
        // One cycle has three 220 ms steps: fade to 0.4 with the mute icon, to 0.7 with the down
        // icon, and to 1.0 with the up icon, then it restarts while speaking is true. If speech
        // has ended at any step, the button is reset to the up icon at full alpha.
        iconButton.animate()
                .alpha(0.4f)
                .setDuration(220)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (whiteIcons)
                            iconButton.setImageResource(R.drawable.ic_volume_mute_white_36dp);
                        else
                            iconButton.setImageResource(R.drawable.ic_volume_mute_black_36dp);
                        if (speaking) {
                            iconButton.animate()
                                    .alpha(0.7f)
                                    .setDuration(220)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (whiteIcons)
                                                iconButton.setImageResource(R.drawable.ic_volume_down_white_36dp);
                                            else
                                                iconButton.setImageResource(R.drawable.ic_volume_down_black_36dp);
                                            if (speaking) {
                                                iconButton.animate()
                                                        .alpha(1.0f)
                                                        .setDuration(220)
                                                        .setListener(new AnimatorListenerAdapter() {
                                                            @Override
                                                            public void onAnimationEnd(Animator animation) {
                                                                if (whiteIcons)
                                                                    iconButton.setImageResource(R.drawable.ic_volume_up_white_36dp);
                                                                else
                                                                    iconButton.setImageResource(R.drawable.ic_volume_up_black_36dp);
                                                                iconButton.setAlpha(1.0f);
                                                                if (speaking)
                                                                    startVolumeAnimation();
                                                            }
                                                        });
                                            } else {
                                                if (whiteIcons)
                                                    iconButton.setImageResource(R.drawable.ic_volume_up_white_36dp);
                                                else
                                                    iconButton.setImageResource(R.drawable.ic_volume_up_black_36dp);
                                                iconButton.setAlpha(1.0f);
                                            }
                                        }
                                    });
                        } else {
                            if (whiteIcons)
                                iconButton.setImageResource(R.drawable.ic_volume_up_white_36dp);
                            else
                                iconButton.setImageResource(R.drawable.ic_volume_up_black_36dp);
                            iconButton.setAlpha(1.0f);
                        }
                    }
                });
    }


    private void speakLegacy (String text)
    {
        // LEGACY_API
        HashMap<String, String> params = new HashMap<>();
        // Supplying an utterance id lets the progress listener receive onStart and onDone for this
        // utterance on older APIs.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");

        // QUEUE_FLUSH drops any queued or playing speech before this text starts.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakModern (String text)
    {
        // The id comes from this object's hash, so every utterance from one speaker shares the
        // same id.
        String utteranceId=this.hashCode() + "";
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }



    /**
     * Maps the direction's uppercase locale code to a voice name, e.g. direction 2 with code "BR"
     * gives "brportuguesefemale". Reference builds, lowercase codes and unmapped codes give
     * "none", which hasVoice treats as no voice.
     */
    public String getVoiceName (int direction)
    {
        if (direction == 0)
            direction = 1;
        String res = "none";

        if (app.isReference)
            return res;

        String s_locale ;
        if (direction == 1)
            s_locale = app.getString(R.string.direction1locale);
        else
            s_locale = app.getString(R.string.direction2locale);

        if (s_locale.equals("EN"))
            res = "ukenglishfemale";

        if (s_locale.equals("ES"))
            res = "eurspanishfemale";

        if (s_locale.equals("ZH"))
            res = "chchinesefemale";

        if (s_locale.equals("CN"))
            res = "chchinesefemale";

        if (s_locale.equals("HK"))
            res = "hkchinesefemale";

        if (s_locale.equals("TW"))
            res = "twchinesefemale";

        if (s_locale.equals("JP"))
            res = "jpjapanesefemale";

        if (s_locale.equals("JA"))
            res = "jpjapanesefemale";

        if (s_locale.equals("KO"))
            res = "krkoreanfemale";

        if (s_locale.equals("HU"))
            res = "huhungarianfemale";

        if (s_locale.equals("PT"))
            res = "eurportuguesefemale";

        if (s_locale.equals("BR"))
            res = "brportuguesefemale";

        if (s_locale.equals("CZ"))
            res = "eurczechfemale";

        if (s_locale.equals("CS"))
            res = "eurczechfemale";

        if (s_locale.equals("DA"))
            res = "eurdanishfemale";

        if (s_locale.equals("FI"))
            res = "eurfinnishfemale";

        if (s_locale.equals("FR"))
            res = "eurfrenchfemale";

        if (s_locale.equals("NO"))
            res = "eurnorwegianfemale";

        if (s_locale.equals("PL"))
            res = "eurpolishfemale";

        if (s_locale.equals("NL"))
            res = "eurdutchfemale";

        if (s_locale.equals("IT"))
            res = "euritalianfemale";

        if (s_locale.equals("EL"))
            res = "eurgreekfemale";

        if (s_locale.equals("TR"))
            res = "eurturkishfemale";

        if (s_locale.equals("DE"))
            res = "eurgermanfemale";

        if (s_locale.equals("RU"))
            res = "rurussianfemale";

        if (s_locale.equals("AR"))
            res = "arabicmale";

        if (s_locale.equals("SV"))
            res = "swswedishfemale";

        if (s_locale.equals("CA"))
            res = "eurcatalanfemale";

        return res;
    }



    /**
     * Creates the client and registers callbacks in which c sets speaking to true, and every other
     * callback sets it to false; a(Exception) also shows the playfailed toast. b is then called
     * with the voice name. If org.a.b.b is thrown, an invalid-key toast is shown and speaking is
     * cleared.
     */
    public void speakOnline(String voice) {

        final String v = voice;

        try {

            apiClient = a_2.a(activity);


            apiClient.a(new b_2() {

                @Override
                public void a() {
                    speaking = false;
                }

                @Override
                public void a(Exception arg0) {
                    speaking = false;

                    Toast toast=Toast.makeText(app, app.getString(R.string.playfailed), Toast.LENGTH_SHORT);
                    toast.show();

                }

                @Override
                public void b() {
                    speaking = false;
                }

                @Override
                public void c() {
                    speaking = true;
                }

                @Override
                public void d() {
                    speaking = false;
                }

            });

            apiClient.b(v);
        }
        catch (org.a.b.b e)
        {
            Toast toast=Toast.makeText(app, app.getString(R.string.invalidapikey), Toast.LENGTH_SHORT);
            toast.show();

            speaking=false;

        }

    }




    public void speak(String text, Integer direction, ImageButton playButton, Boolean isWhiteIcon) {

        if (direction == 0)
            direction = 1;

        // The order is: installed locale first, then the named online voice, then a toast if
        // neither exists.
        if (hasLocale(direction)) {
            speakLocal(text, direction, playButton, isWhiteIcon);
        }
        else
        {
            if (hasVoice(direction)) {
                speakViaApi(text, direction, playButton, isWhiteIcon);
            }
            else
            {
                Toast toast=Toast.makeText(app, app.getString(R.string.ttsnotinit), Toast.LENGTH_SHORT);
                toast.show();
            }
        }

    }

    public Boolean hasLocale(int direction)
    {
        if (direction == 0)
            direction = 1;

        return findLocale(direction) != null;
    }


	public void speakLocal(String text, Integer direction, ImageButton playButton, Boolean isWhiteIcon) {


        int localDir = direction;
        if (localDir == 0)
            localDir = 1;

        // A call while speech is running only stops it and starts nothing, so the play button acts
        // as a toggle.
        if (speaking) {
            tts.stop();
            return;
        }

        iconButton = playButton;
        whiteIcons = isWhiteIcon;

		Locale locale = findLocale(localDir);
		if (locale != null)
		{
			// The language is set on every call because the one engine serves both directions; if
			// no locale is found, nothing is spoken and no message is shown.
			tts.setLanguage(locale);
			// API 21 and later use the four-argument speak; older versions pass the utterance id
			// in a parameter map.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
                speakModern(text);
			}
			else
			{
				speakLegacy(text);
			}
				
		}
	}


    public Boolean hasVoice(int direction)
    {
        if (direction == 0)
            direction = 1;

        return !getVoiceName(direction).equals("none");
    }


    public void speakViaApi(String text, Integer direction, ImageButton playButton, Boolean isWhiteIcon)
    {
        if (direction == 0)
            direction = 1;

        // The button is stored here, but the animation is started only from the engine's onStart,
        // not by this path.
        iconButton = playButton;
        whiteIcons = isWhiteIcon;

        if (net.isOnline(app))
        {
            speakOnline(getVoiceName(direction));
            // a(text) is sent only when apiClient exists; org.a.b.a shows a busy toast, and
            // org.a.b.c shows the no-connection toast.
            if (apiClient != null) {
                try {
                    apiClient.a(text);
                }
                catch (org.a.b.a e)
                {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(app, app.getString(R.string.err_sdkbusy), Toast.LENGTH_SHORT);
                    toast.show();
                }
                catch (org.a.b.c e)
                {
                    Toast toast=Toast.makeText(app, app.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

            }
            else
            {
                Toast toast=Toast.makeText(app, app.getString(R.string.ttsnotinit), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        else
        {
            Toast toast=Toast.makeText(app, app.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public Boolean isSpeakable (int direction)
    {

        if (direction == 0)
            direction = 1;

        // True when either the local engine or the online voice path can serve the direction.
        return hasLocale(direction) || hasVoice(direction);

    }


	public Locale findLocale(int direction)
	{

        if (direction == 0)
            direction = 1;

        // Returns null until onInit has reported success, and always returns null in reference
        // builds.
        if (!ttsReady)
            return null;

        String s_locale;

        int result = TextToSpeech.LANG_MISSING_DATA;
		Locale loc = null;
		Boolean available = false;

        if (app.isReference)
            return null;

        if (direction == 1)
            s_locale = app.getString(R.string.direction1locale).toLowerCase();
        else
            s_locale = app.getString(R.string.direction2locale).toLowerCase();
		String lang = "";
		String country = "";
		// First match by language code, then fall back to matching by country code
		for (Locale localDir : Locale.getAvailableLocales())
		{
			
			lang=localDir.getLanguage().toLowerCase();
			if(lang.equals(s_locale))
			{
				result=tts.isLanguageAvailable(localDir);
				if(result==TextToSpeech.LANG_COUNTRY_AVAILABLE)
				{
					loc=localDir;
					available = true;
				}
			}
			
		}
		if (!available)
		{
			// The country fallback lets codes like "BR" match a locale whose country is br; again
			// the last available match is kept.
			for (Locale localDir : Locale.getAvailableLocales())
			{

				country = localDir.getCountry().toLowerCase();
				if(country.equals(s_locale))
				{
					result=tts.isLanguageAvailable(localDir);
					if(result==TextToSpeech.LANG_COUNTRY_AVAILABLE) 
					{
						loc=localDir;
					}
				}

			}
		}
		return loc;
	}
	
	@Override
	public void onDone(String utteranceId)
    {        
        // Clearing the flag lets the animation finish its current step and reset the icon.
        speaking = false;
    }
	
	 @Override
	public void onError(String utteranceId) {
		speaking = false;
	}
	   
		@Override
		public void onInit(int status) {
			// Any status other than SUCCESS or ERROR leaves ttsReady unchanged.
			if(status==TextToSpeech.SUCCESS)
			{
                ttsReady = true;
			}
			else if(status==TextToSpeech.ERROR)
			{
                ttsReady = false;
			}
		}


    /**
     * Runs on the engine's callback thread, not necessarily the UI thread, so the animation is
     * posted to the UI thread.
     */
    @Override
    public void onStart(String utteranceId) {
        // The flag is set before posting so that the animation's first step already sees true.
        speaking = true;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                startVolumeAnimation();
            }
        });

    }

    public void shutdown() {
        // After this the engine cannot be used, so the object must not speak again.
        tts.shutdown();
    }
}
