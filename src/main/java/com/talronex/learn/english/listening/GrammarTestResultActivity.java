/*
 * Shows the result of a grammar test passed in through the launching Intent: a percentage ring, a
 * stacked bar of right and wrong answers, the three counts and a link to another vocabulary app
 * chosen from the test title. onCreate reads the extras and works out the percentage. It then
 * hands the percentage to drawCircleChart, which also colors tvResult, so the views must be looked
 * up before that call. The title and category fields set there are read by
 * setTextAndPackageVocabulary, and the packageName it picks is used by learnVocabulary when the
 * user taps the link.
 */
package com.talronex.learn.english.listening;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class GrammarTestResultActivity extends AppCompatActivity {
    TextView tvResult;
    private TrungstormsixHelper helper;
    private SQLiteDatabase db;
    String title, cat_title;
    /**
     * Kept as a field so the animation listener can read this series' range while the ring fills.
     */
    SeriesItem seriesItem1;
    /**
     * Target for learnVocabulary when the title is missing or mentions toeic, since the matching
     * below then leaves it unchanged.
     */
    private String packageName = "com.example.toeicvoc";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new TrungstormsixHelper(this);
        setContentView(R.layout.activity_grammar_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView total, correct, mistake, test_title;
        total = findViewById(R.id.total);
        correct = findViewById(R.id.correct);
        mistake = findViewById(R.id.mistake);
        tvResult = findViewById(R.id.result);
        test_title = findViewById(R.id.test_title);
        Intent intent = getIntent();
        // Both counts default to 1, so a launch without extras divides by a nonzero total and
        // shows 100%.
        int total_ = intent.getIntExtra("total", 1);
        int correct_ = intent.getIntExtra("correct", 1);
        title = intent.getStringExtra("title");
        cat_title = intent.getStringExtra("cat_title");

        // The division is done in int arithmetic before rounding, so the percentage is truncated:
        // 7 correct of 9 gives 700 / 9 = 77.
        int result = Math.round(correct_ * 100 / total_);

        drawCircleChart(result);

        total.setText(Integer.toString(total_));
        correct.setText(Integer.toString(correct_));
        // Mistakes are not passed in but derived, e.g. 9 total minus 7 correct gives 2.
        mistake.setText(Integer.toString(total_ - correct_));
        test_title.setText(title);
        setTitle("Your result!");

        TrungstormsixHelper helper = new TrungstormsixHelper(this);
        // Must come after title and cat_title are read, since it builds its match text from them.
        setTextAndPackageVocabulary();

        drawTotalTestChart(correct_, total_ - correct_);

        // The banner loads only when the helper reports ads as enabled; the application object is
        // cast to App to reach its loader.
        if (helper.isShowAd()) {
            App application = (App) getApplication();
            application._loadBanner(this, helper);
        }
    }

    /**
     * Draws one stacked bar whose two segments are the correct and wrong counts, so the full bar
     * height equals the question total.
     */
    private void drawTotalTestChart(int correct, int wrong) {
        BarChart chart = (BarChart) findViewById(R.id.chart);
        ArrayList<BarEntry> entries = new ArrayList<>();
        // A single entry at x = 0 with a value array makes the library stack the values, correct
        // first and wrong on top.
        entries.add(new BarEntry(0, new float[]{correct, wrong}));

        BarDataSet set = new BarDataSet(entries, "");
        // These are color resource ids, not colors; this overload resolves them through the given
        // context, in the same order as the stacked values.
        set.setColors(new int [] {R.color.green_color,R.color.colorAccent},this);
        set.setStackLabels(new String[]{"Correct Answers", "Wrong Answers"});

        BarData data = new BarData(set);
        data.setBarWidth(0.9f); // set custom bar width

        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                try {
                    Date date = format.parse("2017-01-01");

                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");

                    return sdf.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                return "";
            }
        };


        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setValueFormatter(formatter);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        chart.setDescription(null);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)
        leftAxis.setDrawZeroLine(true);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false); // no right axis

        // Every value is a question count, so the left axis steps by whole numbers.
        leftAxis.setGranularity(1f);
        chart.setDrawValueAboveBar(false);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {


                                                  @Override
                                                  public void onValueSelected(Entry e, Highlight h) {
                                                      // For a stacked entry the library's Y value is the
                                                      // sum of its stack, so tapping reports correct plus
                                                      // wrong, e.g. 7 + 2 = 9.
                                                      int sum = (int) e.getY();

                                                      helper.toast("Total: " + sum + " questions.");
                                                  }

                                                  @Override
                                                  public void onNothingSelected() {
                                                  }
                                              }

        );

        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Counts are whole numbers, so labels drop the decimals: 7.0 prints as "7".
                return String.valueOf((int) value);
            }
        });
        chart.setData(data);
        chart.setFitBars(true); // make the x-axis fit exactly all bars
        chart.invalidate(); // refresh
    }

    /**
     * Colors the result text by score band and animates a ring up to the percentage over a grey
     * track that spans the full 0 to 100 range.
     */
    private void drawCircleChart(int percent) {
        int color = ContextCompat.getColor(this, R.color.green_color);

        // Scores below 50, 50 to 64 and 65 to 84 each get their own color, and 85 or more keeps
        // the green default; a score of 70 gets reading_color.
        if (percent < 50) {
            color = ContextCompat.getColor(this, R.color.reset_color);
        } else if (percent < 65) {
            color = ContextCompat.getColor(this, R.color.voc_color);
        } else if (percent < 85) {
            color = ContextCompat.getColor(this, R.color.reading_color);
        }

        tvResult.setTextColor(color);

        DecoView decoView = (DecoView) findViewById(R.id.dynamicArcView);
        // Create background track
        SeriesItem seriesItem = new SeriesItem.Builder(Color.argb(255, 218, 218, 218))
                .setRange(0, 100, 100)
                .setInitialVisibility(false)
                .setLineWidth(22f)
                .build();

        // The grey track is added first so it lies under the data series, and it stays hidden
        // until the show event below.
        decoView.addSeries(seriesItem);

        decoView.configureAngles(300, 0);

        //Create data series track
        seriesItem1 = new SeriesItem.Builder(color)
                .setRange(0, 100, 0)
                .setLineWidth(22f)
                .build();

        seriesItem1.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPercentFilled) {
                // Turns the animated value into a fraction of the series range; with range 0 to
                // 100, a value of 42 gives 0.42, shown as "42%".
                float percentFilled = ((currentPercentFilled - seriesItem1.getMinValue()) / (seriesItem1.getMaxValue() - seriesItem1.getMinValue()));
                tvResult.setText(String.format("%.0f%%", percentFilled * 100f));
            }

            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {

            }
        });
        // A one-millisecond show event reveals the track that was built with initial visibility
        // off.
        decoView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                .setDelay(0)
                .setDuration(1)
                .build());

        try {
            int series1Index = decoView.addSeries(seriesItem1);
            // Overshoot to a random value above the result first, then settle on the result
            int timeToBlink = 50;
            int timeToRise = 600;
            int displayPercent = 1;
            // Scores of 0 and 100 skip the overshoot and move straight to the final value.
            if (percent < 100 && percent > 0) {
                // nextInt(100 - percent + 1) yields 0 to 100 - percent, so the overshoot lands
                // between the score and 100: for 70 it is 70 to 100.
                displayPercent = percent < 100 && percent > 0 ? percent + new Random().nextInt(100 - percent + 1) : 1;
                decoView.addEvent(new DecoEvent.Builder(displayPercent)
                        .setIndex(series1Index)
                        .setDelay(timeToBlink)
                        .setDuration(timeToRise)
                        .build());
            }

            // The 900 ms delay starts this move after the overshoot's 50 ms delay and 600 ms rise
            // have finished.
            decoView.addEvent(new DecoEvent.Builder(percent)
                    .setIndex(series1Index)
                    .setDelay(900)
                    .setDuration(1000)
                    .build());
        } catch (IllegalArgumentException e) {
            // Failures here are only logged, so onCreate still fills in the counts, title and bar
            // chart.
            Log.v("error", e.getMessage());
        } catch (Exception e) {
            Log.v("error", e.getMessage());
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no action items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses the link text and target package from the test title plus category name, matched
     * case-insensitively.
     */
    private void setTextAndPackageVocabulary() {
        TextView vocView = findViewById(R.id.learnVocabulary);

        String title = this.title;
        // Without a title, the layout's text and the default package stay as they are.
        if (title == null) return;


        if (cat_title != null) {
            title += " " + cat_title;
        }

        // A title that mentions toeic keeps the defaults. Otherwise idiom is checked before
        // academic, and any other title gets the picture vocabulary link. For "Academic Words"
        // with no category, the match text "academic words" gives the IELTS link.
        if (title.toLowerCase().indexOf("toeic") < 0) {
            if (title.toLowerCase().indexOf("idiom") >= 0) {
                vocView.setText("Learn Idioms and Phrasal Verbs");
                packageName = "com.sample.idioms";
            } else {
                if (title.toLowerCase().indexOf("academic") >= 0) {
                    vocView.setText("Learn IELTS Vocabularies");
                    packageName = "com.sample.ieltsvocabularies";
                } else {
                    vocView.setText("Learn English Vocabulary via Pictures");
                    packageName = "com.example.dailyvoc";
                }
            }
        }
    }

    /**
     * Takes a View, the signature a layout click attribute needs, and opens whichever package the
     * title matching left in packageName.
     */
    public void learnVocabulary(View view) {
        helper.gotoApp(packageName);
    }
}
