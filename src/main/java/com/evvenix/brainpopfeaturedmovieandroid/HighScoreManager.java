/*
 * Keeps the list of quiz results in one shared instance, saves it to app preferences and turns it
 * into percentage strings for display. The constructor loads the saved entries, so the first
 * getInstance call reads preferences. addScore and reset each rewrite every slot through
 * saveScores. Entries are kept oldest first: addScore appends and trims from the front, and
 * getLastScore reads the end. Each HighScore holds a name, a day-and-month date string, a copied
 * Item topic and a raw score out of totalScore.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;

public class HighScoreManager
{

    /**
     * Caps the in-memory list after an append, and is also the number of numbered slots that
     * saveScores writes or clears.
     */
    private static final int MAX_SCORE_COUNT = 20;

    private static HighScoreManager instance = null;

    public ArrayList<HighScore> highScores = new ArrayList<HighScore>();

    public void reset()
    {
        highScores.clear();
        saveScores();
    }

    /**
     * Sums each entry's percentage, divides by the count and truncates toward zero. For example,
     * 70.0 and 85.0 give 77.5, which shows as "77%". With no entries, 0/0 is NaN, and casting NaN
     * to int gives 0, so the result is "0%".
     */
    public String getAverageScore()
    {
        float average = 0.0f;

        for (int i = 0; i < highScores.size(); i++) {

            HighScore hs = highScores.get(i);
            average = average + hs.getPercentageScore();
        }

        average /= highScores.size();

        return ""+((int)average)+"%";
    }

    /**
     * Starts from 0, so an empty list gives "0%". The value is truncated, so 99.9 shows as "99%".
     */
    public String getHighestScore()
    {
        float highest = 0.0f;

        for (int i = 0; i < highScores.size(); i++) {

            HighScore hs = highScores.get(i);
            if (hs.getPercentageScore() > highest)
                highest = hs.getPercentageScore();
        }

        return ""+((int)highest)+"%";
    }

    /**
     * The last entry is the most recently added or replaced score, because addScore always puts it
     * at the end.
     */
    public String getLastScore()
    {
        if (highScores.size()==0)
            return "0%";

        HighScore hs = highScores.get(highScores.size()-1);
        return ""+((int)highScores.get(highScores.size()-1).getPercentageScore())+"%";
    }

    public static HighScoreManager getInstance()
    {
        if (instance == null)
            instance = new HighScoreManager();
        return instance;
    }

    HighScoreManager ()
    {
        loadScores();
    }

    static public class HighScore {

        /**
         * Builds the date from the day of the month, padded to two digits, and the text
         * Global.getStr returns for a month key. On 5 March the key is "TEXT_MONTH_03" and the
         * date starts "05 ". Calendar.MONTH counts from 0, hence the +1.
         */
        HighScore (String name, Item topic, int score, int totalScore) {

            Calendar c = Calendar.getInstance();
            String monthId = String.format("TEXT_MONTH_%1$02d", c.get(Calendar.MONTH)+1);

            init(name, String.format("%1$02d %2$s", c.get(Calendar.DAY_OF_MONTH), Global.getStr(monthId)),
                    topic, score, totalScore);

            this.name = new String(name);
            this.score = score;
            this.topic = new Item(topic.name, topic.iconUrl, topic.dataUrl);
        }

        /**
         * Used when loading, where the stored date string must be kept rather than recomputed.
         */
        HighScore (String name, String date, Item topic, int score, int totalScore) {

            init(name, date, topic, score, totalScore);
        }

        public String name, date;
        public Item topic;
        public int score, totalScore;

        /**
         * Copies the strings and builds a new Item from the topic's name and URLs, so later
         * changes to the caller's topic do not reach this entry. The topic's subjectIndex is not
         * carried over and stays -1.
         */
        public void init (String name, String date, Item topic, int score, int totalScore) {

            this.name = new String(name);
            this.date = new String(date);
            this.score = score;
            this.totalScore = totalScore;
            this.topic = new Item(topic.name, topic.iconUrl, topic.dataUrl);
        }

        /**
         * A totalScore of zero or less falls back to 10. For example, 3 out of 4 gives 75.0, and a
         * score of 7 with totalScore 0 gives 70.0.
         */
        public float getPercentageScore()
        {
            float total = 10.0f;

            if (totalScore > 0)
                total = totalScore;

            return ((float)score * 100.0f) / total;
        }
    }

    /**
     * Two entries match when both the player name and the topic name are equal, ignoring case. The
     * comparison uses the raw score, not the percentage.
     */
    public void addScore (HighScore newHighscore)
    {
        // replace an existing entry for this name / topic if the new score is at least as high

        for (int i = 0; i < highScores.size(); i++) {

            HighScore old = highScores.get(i);

            if (old.name.equalsIgnoreCase(newHighscore.name) && old.topic.name.equalsIgnoreCase(newHighscore.topic.name)) {
                if (newHighscore.score >= old.score) {
                    // The replacement keeps the old entry's name and topic but takes today's date
                    // from this constructor. It is appended, so it counts as the latest score. The
                    // list size does not change here, so no trimming is needed.
                    HighScore hs = new HighScore(old.name, old.topic,
                                                 newHighscore.score, newHighscore.totalScore);
                    highScores.remove(old);
                    highScores.add(hs);
                    saveScores();
                    return;
                }
            }
        }

        // Reached when no entry matched, or when every match had a higher score. In the second
        // case the lower score is still appended as a separate entry.
        highScores.add(newHighscore);
        // Only one entry can be over the cap at a time, so removing the oldest once restores the
        // limit.
        if (highScores.size() > MAX_SCORE_COUNT)
            highScores.remove(0);

        saveScores();
    }

    /**
     * Writes entry i under keys ending in i for every slot up to MAX_SCORE_COUNT. Slots past the
     * current size have those keys removed, so a shorter list leaves no stale entries from a
     * longer one behind.
     */
    public void saveScores () {

        SharedPreferences sharedPreferences = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();

        //  store the number of entries
        prefsEditor.putInt("highscore_count", highScores.size());


        for (int i = 0; i < MAX_SCORE_COUNT; i++) {

            if (i >= highScores.size()) {
                prefsEditor.remove("highscore_name_"+i);
                prefsEditor.remove("highscore_date_"+i);
                prefsEditor.remove("highscore_topic_name_"+i);
                prefsEditor.remove("highscore_topic_icon_"+i);
                prefsEditor.remove("highscore_topic_data_"+i);
                prefsEditor.remove("highscore_topic_score_"+i);
                prefsEditor.remove("highscore_topic_total_score_"+i);
            }
            else
            {
                HighScore hs = highScores.get(i);
                prefsEditor.putString("highscore_name_"+i, hs.name);
                prefsEditor.putString("highscore_date_"+i, hs.date);
                prefsEditor.putString("highscore_topic_name_"+i, hs.topic.name);
                prefsEditor.putString("highscore_topic_icon_"+i, hs.topic.iconUrl);
                prefsEditor.putString("highscore_topic_data_"+i, hs.topic.dataUrl);
                prefsEditor.putInt("highscore_topic_score_"+i, hs.score);
                prefsEditor.putInt("highscore_topic_total_score_"+i, hs.totalScore);
            }
        }

        // commit writes synchronously before returning.
        prefsEditor.commit();
    }

    /**
     * Rebuilds the list from the stored count. Missing text keys read as "???", missing icon and
     * data URLs as null, a missing score as 0 and a missing total as 10, which matches the
     * fallback in getPercentageScore.
     */
    public void loadScores () {

        SharedPreferences sharedPreferences = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, Context.MODE_PRIVATE);

        // Clearing first keeps a reload from duplicating entries already in memory.
        highScores.clear();

        //  get number of entries
        int count = sharedPreferences.getInt("highscore_count", 0);

        for (int i = 0; i < count; i++) {
            String name = sharedPreferences.getString("highscore_name_"+i, "???");
            String date = sharedPreferences.getString("highscore_date_"+i, "???");
            String topicName = sharedPreferences.getString("highscore_topic_name_"+i, "???");
            String topicIcon = sharedPreferences.getString("highscore_topic_icon_"+i, null);
            String topicData = sharedPreferences.getString("highscore_topic_data_"+i, null);
            int score = sharedPreferences.getInt("highscore_topic_score_" + i, 0);
            int totalScore = sharedPreferences.getInt("highscore_topic_total_score_"+i, 10);
            Item topic = new Item(topicName, topicIcon, topicData);

            HighScore hs = new HighScore(name, date, topic, score, totalScore);
            highScores.add(hs);
        }
    }
}
