// Part of the back office stand-in (see BackOffice): the registration report of a staff member
// (pos2_getReportRegInfor): how many subscribers the user registered on a day and in its month,
// and the money those registrations of the month brought to the user's account. A test or the
// start records the registrations.
package backoffice;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistrationReports {
    /** A subscriber registered by a staff member, and the money it brought to the account. */
    public static class Registration {
        public final String userName;
        public final LocalDate date;
        public final long money;

        Registration(String userName, LocalDate date, long money) {
            this.userName = userName;
            this.date = date;
            this.money = money;
        }
    }

    /** The app sends the day as d/M/yyyy, with or without leading zeros. */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/uuuu");

    private final BackOffice backOffice;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    RegistrationReports(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getReportRegInfor", this::getReportRegInfor);
    }

    // ---- what a test or the start sets up ---------------------------------------------------

    /** Records a subscriber registered by the user on the date. */
    public void addRegistration(String userName, LocalDate date, long money) {
        registrations.add(new Registration(userName, date, money));
    }

    // ---- operations ---------------------------------------------------------------------

    private Map<String, Object> getReportRegInfor(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        String userName = BackOffice.required(request, "userName");
        if (!userName.equalsIgnoreCase(user.userName)) {
            return BackOffice.result("1", "You can only see your own report");
        }
        LocalDate day;
        try {
            day = LocalDate.parse(BackOffice.required(request, "date"), DAY);
        } catch (DateTimeParseException e) {
            return BackOffice.result("1", "Wrong date: " + request.get("date"));
        }
        long[] report = report(user, day);
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("countByDay", String.valueOf(report[0]));
        answer.put("countByMonth", String.valueOf(report[1]));
        answer.put("accountMoney", String.valueOf(report[2]));
        answer.put("token", request.get("token"));
        return answer;
    }

    /**
     * The SMS service 1001 for the report asked offline: "RPR user;d/M/yyyy;language" from the
     * user's phone. Hands back the reply SMS: token;RPR;user;0;day|countByDay|countByMonth|money,
     * or token;RPR;user;1;why.
     */
    public String sms(BackOffice.User user, String text) {
        String[] fields = text.substring(text.indexOf(' ') + 1).split(";", -1);
        String reply = backOffice.newToken(user) + ";RPR;" + fields[0] + ";";
        if (!fields[0].equalsIgnoreCase(user.userName)) {
            return reply + "1;You can only see your own report";
        }
        try {
            long[] report = report(user, LocalDate.parse(fields[1], DAY));
            return reply + "0;" + fields[1] + "|" + report[0] + "|" + report[1] + "|" + report[2];
        } catch (RuntimeException e) {
            return reply + "1;Wrong date: " + (fields.length > 1 ? fields[1] : "");
        }
    }

    /** The user's registrations on the day and in its month, and the money of the month's. */
    private long[] report(BackOffice.User user, LocalDate day) {
        long[] report = new long[3];
        for (Registration registration : registrations) {
            if (registration.userName.equals(user.userName)
                    && registration.date.getYear() == day.getYear() && registration.date.getMonth() == day.getMonth()) {
                report[1]++;
                report[2] += registration.money;
                if (registration.date.equals(day)) {
                    report[0]++;
                }
            }
        }
        return report;
    }
}
