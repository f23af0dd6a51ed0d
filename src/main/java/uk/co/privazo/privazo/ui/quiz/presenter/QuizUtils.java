/*
 * Formats the time since a date as phrases like "2 days 1 hour ", each ending in a space; a null
 * date yields "0".
 */
package uk.co.privazo.privazo.ui.quiz.presenter;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class QuizUtils {
    public static String getTitlePassTime(Date passDate) {
        if(passDate == null) {
            return "0";
        }

        long diff = System.currentTimeMillis() - passDate.getTime();

        long days = TimeUnit.MILLISECONDS.toDays(diff);
        diff -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(diff);
        diff -= TimeUnit.HOURS.toMillis(hours);
        // For example, 90061000 ms gives 1 day and leaves 3661000, then 1 hour leaves 61000, then
        // 1 minute; seconds are dropped.
        long min = TimeUnit.MILLISECONDS.toMinutes(diff);

        StringBuilder builder = new StringBuilder();
        builder.append(getTitle(days, "days", "day"));
        builder.append(getTitle(hours, "hours", "hour"));
        builder.append(getTitle(min, "minutes", "minute"));
        return builder.toString();
    }

    private static String getTitle(long timeValue, String nameTimePlural, String nameTimeSingle) {
        if(timeValue > 1) {
            return String.format("%s %s ", timeValue, nameTimePlural);
        } else if (timeValue == 1) {
            return String.format("%s %s ", timeValue, nameTimeSingle);
        } else {
            return "";
        }

    }

}
