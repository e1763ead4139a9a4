/*
 * check parses editor JSON, builds the effect through AudioEffect.create keyed by its effect
 * field, and renders a filter string with the given Filter lambda from the effect's getters. A
 * rendered string that differs from the expected one is recorded. ffmpeg then runs the rendered
 * filter on a generated 6-second sine with a null output, and a non-zero exit is recorded as well.
 * Every effect runs before a single assertion at the end, so one failure does not hide the others.
 */
package audio.effects;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ffmpeg.FFmpegCommand;
import ffmpeg.FfmpegExecutor;

/**
 * Each effect made from the JSON its editor returns gives back the editor's values: the filter
 * written from them in the editor's format equals the editor's own, and ffmpeg runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEffectFilterTest {

   /**
    * Renders an effect as ffmpeg filter text using only its getters.
    */
   private interface Filter {
      String of(AudioEffect e);
   }

   /**
    * Each entry is a pair: expected and written filter, or the written filter and its exit code.
    */
   private final List<String[]> failures = new ArrayList<>();

   private void check(String json, String editorFilter, Filter filter) throws Exception {
      // org.json accepts the lenient input used below: unquoted keys and single-quoted strings.
      JSONObject params = new JSONObject(json);
      AudioEffect effect = AudioEffect.create(params.getString("effect"), params);
      String written = filter.of(effect);
      if (!editorFilter.equals(written)) {
         failures.add(new String[]{editorFilter, written});
      }
      // lavfi generates a 6-second sine as input, atrim keeps 0–6 s ahead of the effect, and the
      // null muxer writing to "-" decodes and filters without producing a file.
      FFmpegCommand command = new FFmpegCommand.FfmpegCommandBuilder().reset()
            .addOption("-f", "lavfi").addOption("-i", "sine=duration=6")
            .addOption("-filter:a", "atrim=0.0:6.0," + written)
            .addOption("-f", "null").setOutput("-").build();
      // An exit code of 0 means ffmpeg accepted and ran the filter chain.
      int code = FfmpegExecutor.getInstance(RuntimeEnvironment.getApplication()).execute(command, null);
      if (code != 0) {
         failures.add(new String[]{written, "exit " + code});
      }
   }

   @Test
   public void everyEffect() throws Exception {
      // Start 2000 ms gives 2.0; end 5000 ms gives 5.0, plus 0.5, which is 5.5.
      check("{effect:trim,enabled:true,start:2000,end:5000,duration:3000,trimPath:''}", "atrim=2.0:5.5",
            e -> "atrim=" + ((TrimEffect) e).getStartMs() / 1000f + ":" + (((TrimEffect) e).getEndMs() / 1000f + 0.5));
      // 0.4 s times 1000 gives a delay of 400.0 ms, and the decay 0.3 passes through.
      check("{effect:echo,delay_unit:seconds,delay:0.4,decay:0.3}", "aecho=1.0:1.0:400.0:0.3",
            e -> "aecho=1.0:1.0:" + ((EchoEffect) e).getDelaySeconds() * 1000.0f + ":" + ((EchoEffect) e).getDecay());
      check("{effect:amplify,amplify_unit:dB,amplify:5.0}", "volume=5.0dB",
            e -> "volume=" + ((AmplifyEffect) e).getAmplify() + "dB");
      // 150 percent divided by 100 gives a tempo of 1.5.
      check("{effect:speed,speed_unit:'%',speed:150}", "atempo=1.5",
            e -> "atempo=" + ((Speed) e).getSpeed() / 100.0f);
      // The 0 delay is raised to 1 by Math.max, and the 0.25-second delay has to come out of
      // getDelay as 250.
      check("{effect:delay,delay_unit:seconds,channels_count:2,delays:[0,0.25]}", "adelay=1|250", e -> {
         Delay d = (Delay) e;
         return "adelay=" + Math.max(1, (int) d.getDelay(0)) + "|" + Math.max(1, (int) d.getDelay(1));
      });
      // The fade-in starts at 0 and lasts 2 s; the fade-out starts at 6.0 − 3 = 3.0 so it ends
      // with the 6-second source.
      check("{effect:fade,duration_unit:seconds,fade_in:true,fade_out:true,fadein_duration:2,fadeout_duration:3}",
            "afade=t=in:st=0.0:d=2,afade=t=out:st=3.0:d=3", e -> {
         FadeEffect f = (FadeEffect) e;
         int in = (int) f.getFadeInDurationSeconds();
         int out = (int) f.getFadeOutDurationSeconds();
         return "afade=t=in:st=" + 0.0f + ":d=" + in + ",afade=t=out:st=" + (6.0f - (float) out) + ":d=" + out;
      });
      // 48.1 kHz times 1000 gives 48100.0.
      check("{effect:pitch,pitch_frequency_unit:kHz,pitch_main_frequency:44.1,pitch:48.1}", "asetrate=48100.0",
            e -> "asetrate=" + ((PitchEffect) e).getPitch() * 1000f);
      check("{effect:bass,bass_gain_unit:dB,width_type:o,bass_frequency:100,bass_frequency_unit:Hz,bass_gain:5}",
            "bass=frequency=100:width_type=o:gain=5", e -> "bass=frequency=" + ((BassEffect) e).getFrequency()
            + ":width_type=" + ((BassEffect) e).getWidthType() + ":gain=" + ((BassEffect) e).getGain());
      check("{effect:treble,treble_gain_unit:dB,treble_frequency_unit:Hz,width_type:o,treble_frequency:10000,treble_gain:-4}",
            "treble=frequency=10000:width_type=o:gain=-4", e -> "treble=frequency=" + ((Treble) e).getFrequency()
            + ":width_type=" + ((Treble) e).getWidthType() + ":gain=" + ((Treble) e).getGain());
      // Earwax has no parameters, so only its type is checked.
      check("{effect:earwax}", "aresample=44100,earwax",
            e -> e.getType() == AudioEffect.EffectType.EARWAX ? "aresample=44100,earwax" : "");
      check("{effect:chorus,delay_unit:ms,rate_unit:Hz,delay:80.4,decay:0.5,depth:4.26,rate:6.4}",
            "chorus=1.0:1.0:80.4:0.5:6.4:4.26", e -> {
         ChorusEffect c = (ChorusEffect) e;
         // Values are printed in the order delay, decay, rate, depth, which gives
         // 80.4:0.5:6.4:4.26.
         return "chorus=1.0:1.0:" + c.getDelay() + ":" + c.getDecay() + ":" + c.getRate() + ":" + c.getDepth();
      });
      check("{effect:flanger,delay_unit:ms,rate_unit:Hz,feedback_unit:'%',delay:0,depth:2,feedback:0,mix:71,"
            + "rate:0.5,phase:25,interp:linear,shape:sinusoidal}", "flanger=0.0:2.0:0:71:0.5:sinusoidal:25:linear", e -> {
         Flanger f = (Flanger) e;
         // Feedback and mix print as integers and delay and depth as decimals; shape and interp
         // are fixed text in the lambda.
         return "flanger=" + f.getDelay() + ":" + f.getDepth() + ":" + f.getFeedback() + ":" + f.getMix() + ":"
               + f.getRate() + ":sinusoidal:" + f.getPhase() + ":linear";
      });
      check("{effect:equalize,gain_unit:dB,band_unit:Hz,preset:Rock,preamp:2.0,bands:{'60':4.0,'1000':-2.0,'30000':3.0}}",
            "volume=2.0dB,equalizer=60.0:width_type=o:width=1:g=4.0,equalizer=1000.0:width_type=o:width=1:g=-2.0", e -> {
         EqualizerEffect q = (EqualizerEffect) e;
         StringBuilder s = new StringBuilder("volume=" + q.getPreamp() + "dB");
         // The keys are sorted ascending (60, 1000, 30000), and 30000 is dropped since it is not
         // below 22050; %.1f with Locale.US prints 60 as 60.0 with a dot whatever the default
         // locale.
         List<Float> bands = new ArrayList<Float>(((Map<Float, Float>) q.getBandGains()).keySet());
         Collections.sort(bands);
         for (Float band : bands) {
            // bands at or above half the 44.1 kHz sample rate are left out
            if (band < 44100 / 2) {
               s.append(",equalizer=").append(String.format(Locale.US, "%.1f", band))
                     .append(":width_type=o:width=1:g=").append(q.getBandGains().get(band));
            }
         }
         return s.toString();
      });
      // All mismatches are joined one per line, so the failed assertion shows every one against an
      // expected empty string.
      StringBuilder report = new StringBuilder();
      for (String[] f : failures) {
         report.append(f[0]).append(" <> ").append(f[1]).append('\n');
      }
      assertEquals("", report.toString());
   }
}
