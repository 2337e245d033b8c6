// Part of the back office stand-in (see BackOffice): the work menu. Criteria of the market
// information staff collect (pos2_getListCriteria, pos2_collectCriteriaInfo), the channels that
// notifications ask a staff member to inform (pos2_getListChannelFromNoti), the staff a manager
// gives work to (pos2_getListStaffJobAssignment), and the tasks: the back office's tables task and
// task_road (the synchronisation copies them to the app; task_road: staff_id does task_id at the
// channel object_id of table staff, progress 1 to do, 2 done), which pos2_assignTask and
// pos2_updateTaskProgress change and pos2_getTaskRoad reads.
package backoffice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class Work {
    /** A channel that a notification asks a staff member to inform. */
    public static class ChannelNoti {
        public final String userName;
        public final String notiTitle;
        public final String channelCode;
        public final String channelName;
        public final boolean finished;

        ChannelNoti(String userName, String notiTitle, String channelCode, String channelName, boolean finished) {
            this.userName = userName;
            this.notiTitle = notiTitle;
            this.channelCode = channelCode;
            this.channelName = channelName;
            this.finished = finished;
        }
    }

    /** A staff member a manager gives work to. */
    public static class StaffMember {
        public final long staffId;
        public final String staffCode;
        public final String name;

        StaffMember(long staffId, String staffCode, String name) {
            this.staffId = staffId;
            this.staffCode = staffCode;
            this.name = name;
        }
    }

    private final BackOffice backOffice;
    private final AtomicLong lastCriterionId = new AtomicLong();
    private final Map<Long, String> criteria = new ConcurrentSkipListMap<>();
    /** What each user found for each criterion (the last value sent). */
    private final Map<String, String> collected = new ConcurrentHashMap<>();
    private final List<ChannelNoti> channelNotis = new CopyOnWriteArrayList<>();
    private final Map<String, List<StaffMember>> staffOfManager = new ConcurrentHashMap<>();

    Work(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getListCriteria", this::getListCriteria);
        backOffice.userOperation("pos2_collectCriteriaInfo", this::collectCriteriaInfo);
        backOffice.userOperation("pos2_getListChannelFromNoti", this::getListChannelFromNoti);
        backOffice.userOperation("pos2_getListStaffJobAssignment", this::getListStaffJobAssignment);
        backOffice.userOperation("pos2_assignTask", this::assignTask);
        backOffice.userOperation("pos2_updateTaskProgress", this::updateTaskProgress);
        backOffice.userOperation("pos2_getTaskRoad", this::getTaskRoad);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** A criterion of the market information; its id. */
    public long addCriterion(String name) {
        long id = lastCriterionId.incrementAndGet();
        criteria.put(id, name);
        return id;
    }

    /** What the user last sent for the criterion, or null. */
    public String collected(String userName, long criterionId) {
        return collected.get(userName + "/" + criterionId);
    }

    public void addChannelNoti(String userName, String notiTitle, String channelCode, String channelName,
                               boolean finished) {
        channelNotis.add(new ChannelNoti(userName, notiTitle, channelCode, channelName, finished));
    }

    /** A staff member the manager gives work to. */
    public void addStaff(String managerUserName, long staffId, String staffCode, String name) {
        staffOfManager.computeIfAbsent(managerUserName, k -> new CopyOnWriteArrayList<StaffMember>())
                .add(new StaffMember(staffId, staffCode, name));
    }

    // ---- operations ---------------------------------------------------------------------

    private Map<String, Object> getListCriteria(BackOffice.Request request, BackOffice.User user) {
        List<Object> items = new ArrayList<>();
        for (Map.Entry<Long, String> criterion : criteria.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("criteriaId", String.valueOf(criterion.getKey()));
            item.put("name", criterion.getValue());
            items.add(item);
        }
        return BackOffice.success(request, "lstCriteria", items);
    }

    private Map<String, Object> collectCriteriaInfo(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        long criterionId = number(BackOffice.required(request, "criteriaId"));
        if (!criteria.containsKey(criterionId)) {
            return BackOffice.result("1", "The criterion does not exist");
        }
        collected.put(user.userName + "/" + criterionId, BackOffice.required(request, "value"));
        return BackOffice.success(request, null, null);
    }

    private Map<String, Object> getListChannelFromNoti(BackOffice.Request request, BackOffice.User user) {
        boolean withFinished = "1".equals(request.get("finished"));
        List<Object> items = new ArrayList<>();
        for (ChannelNoti noti : channelNotis) {
            if (noti.userName.equals(user.userName) && (withFinished || !noti.finished)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("channelCode", noti.channelCode);
                item.put("channelName", noti.channelName);
                item.put("notiTitle", noti.notiTitle);
                item.put("finished", noti.finished ? "1" : "0");
                items.add(item);
            }
        }
        return BackOffice.success(request, "lstChannel", items);
    }

    private Map<String, Object> getListStaffJobAssignment(BackOffice.Request request, BackOffice.User user) {
        List<Object> items = new ArrayList<>();
        for (StaffMember staff : staffOfManager.getOrDefault(user.userName, new ArrayList<StaffMember>())) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("staffId", String.valueOf(staff.staffId));
            item.put("staffCode", staff.staffCode);
            item.put("name", staff.name);
            items.add(item);
        }
        return BackOffice.success(request, "lstStaff", items);
    }

    private Map<String, Object> assignTask(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        StaffMember staff = staffMember(user, number(BackOffice.required(request, "staffId")));
        if (staff == null) {
            return BackOffice.result("1", "The staff member is not yours");
        }
        long taskId = number(BackOffice.required(request, "taskId"));
        long taskRoadId = 0;
        synchronized (backOffice) {
            if (row(backOffice.rows("task"), "task_id", taskId) == null) {
                return BackOffice.result("2", "The task does not exist");
            }
            List<Map<String, Object>> roads = backOffice.rows("task_road");
            for (Map<String, Object> road : roads) {
                taskRoadId = Math.max(taskRoadId, number(road.get("task_road_id")));
            }
            taskRoadId++;
            Map<String, Object> road = new LinkedHashMap<>();
            road.put("task_road_id", taskRoadId);
            road.put("task_id", taskId);
            road.put("staff_id", staff.staffId);
            road.put("object_id", null);
            road.put("progress", 1L);
            road.put("status", 1L);
            roads.add(road);
            backOffice.changed("task_road");
        }
        Map<String, Object> answer = BackOffice.success(request, null, null);
        answer.put("taskRoadId", String.valueOf(taskRoadId));
        return answer;
    }

    private Map<String, Object> updateTaskProgress(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        long taskRoadId = number(BackOffice.required(request, "taskRoadId"));
        long progress = number(BackOffice.required(request, "progress"));
        if (progress != 1 && progress != 2) {
            return BackOffice.result("2", "Wrong progress " + request.get("progress"));
        }
        synchronized (backOffice) {
            Map<String, Object> road = row(backOffice.rows("task_road"), "task_road_id", taskRoadId);
            if (road == null || number(road.get("staff_id")) != user.staffId) {
                return BackOffice.result("1", "The task is not yours");
            }
            road.put("progress", progress);
            backOffice.changed("task_road");
        }
        return BackOffice.success(request, null, null);
    }

    private Map<String, Object> getTaskRoad(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        StaffMember staff = staffMember(user, number(BackOffice.required(request, "staffId")));
        if (staff == null) {
            return BackOffice.result("1", "The staff member is not yours");
        }
        List<Object> items = new ArrayList<>();
        synchronized (backOffice) {
            for (Map<String, Object> road : backOffice.rows("task_road")) {
                if (number(road.get("staff_id")) != staff.staffId || number(road.get("status")) != 1) {
                    continue;
                }
                Map<String, Object> task = row(backOffice.rows("task"), "task_id", number(road.get("task_id")));
                Map<String, Object> channel = row(backOffice.rows("staff"), "staff_id", number(road.get("object_id")));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("taskName", task == null ? "" : String.valueOf(task.get("name")));
                item.put("channelName", channel == null ? "" : String.valueOf(channel.get("name")));
                item.put("progress", String.valueOf(road.get("progress")));
                items.add(item);
            }
        }
        return BackOffice.success(request, "lstTaskRoad", items);
    }

    // ---- helpers --------------------------------------------------------------------------

    private StaffMember staffMember(BackOffice.User manager, long staffId) {
        for (StaffMember staff : staffOfManager.getOrDefault(manager.userName, new ArrayList<StaffMember>())) {
            if (staff.staffId == staffId) {
                return staff;
            }
        }
        return null;
    }

    /** The row whose column holds the id. */
    private static Map<String, Object> row(List<Map<String, Object>> rows, String column, long id) {
        for (Map<String, Object> row : rows) {
            if (number(row.get(column)) == id) {
                return row;
            }
        }
        return null;
    }

    /** A number of a request or of a row; -1 when there is none. */
    private static long number(Object value) throws NumberFormatException {
        return value == null ? -1 : Long.parseLong(String.valueOf(value).trim());
    }
}
