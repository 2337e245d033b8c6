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
        int countByDay = 0;
        int countByMonth = 0;
        long accountMoney = 0;
        for (Registration registration : registrations) {
            if (registration.userName.equals(user.userName)
                    && registration.date.getYear() == day.getYear() && registration.date.getMonth() == day.getMonth()) {
                countByMonth++;
                accountMoney += registration.money;
                if (registration.date.equals(day)) {
                    countByDay++;
                }
            }
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("countByDay", String.valueOf(countByDay));
        answer.put("countByMonth", String.valueOf(countByMonth));
        answer.put("accountMoney", String.valueOf(accountMoney));
        answer.put("token", request.get("token"));
        return answer;
    }
}
