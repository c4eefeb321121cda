/*
 * Carries health-plan replies as plain values. The outer object bundles one plan, lists of plans
 * and plan items, the user's started plan with its own items, calendar days and a paged history,
 * plus a few top-level flags and totals. The nested classes expose getters only, except
 * HpCalendarResult, whose checked flag can be set. HpUserHealthItemDTO nests one
 * HpUserItemDailyLog. HpUserHealthItemResultEntry reuses HpUserHealthItemDTO and extends
 * HpUserHealthProject, so field changes in those two classes reach that reply too.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Health plan answers: the plans on offer, one plan's items, the user's running plan with its
 * items, calendar and totals.
 */
public class HpHealthProjectResultEntry extends Result {
    /**
     * Single-plan slot of the same type as each element of healthProjectList, so one DTO shape
     * serves both the detail and the list replies.
     */
    private HpHealthProjectDTO entity;
    private List<HpHealthProjectDTO> healthProjectList;
    private List<HpProjectItemRelationDTO> healthItemRelList;
    private HpUserHealthProject userHealthProject;
    private List<HpUserHealthItemDTO> userHealthItemList;
    private List<HpCalendarResult> calendarList;
    /**
     * A page of started plans rather than a bare list, typed on the same HpUserHealthProject as
     * userHealthProject.
     */
    private Pager<HpUserHealthProject> userHealthProjectList;
    /**
     * Kept as int flags, unlike the boolean ifToday; a value that is never set reads as 0, the
     * Java default for int fields.
     */
    private int ifShowDialogTody;
    private int ifShowDialogEndDay;
    private boolean ifToday;
    /**
     * The same two totals also appear inside HpUserHealthProject; nothing in this class links the
     * two copies, so a caller has to choose which one to show.
     */
    private int baggageNum;
    /**
     * A float holds only about seven significant digits, so a large total such as 123456.78 comes
     * back rounded, while completion rates in this file use double.
     */
    private float calories;

    public HpHealthProjectDTO getEntity() {
        return entity;
    }

    public List<HpHealthProjectDTO> getHealthProjectList() {
        return healthProjectList;
    }

    public List<HpProjectItemRelationDTO> getHealthItemRelList() {
        return healthItemRelList;
    }

    public HpUserHealthProject getUserHealthProject() {
        return userHealthProject;
    }

    public List<HpUserHealthItemDTO> getUserHealthItemList() {
        return userHealthItemList;
    }

    public List<HpCalendarResult> getCalendarList() {
        return calendarList;
    }

    public Pager<HpUserHealthProject> getUserHealthProjectList() {
        return userHealthProjectList;
    }

    public int getIfShowDialogTody() {
        return ifShowDialogTody;
    }

    public int getIfShowDialogEndDay() {
        return ifShowDialogEndDay;
    }

    public boolean isIfToday() {
        return ifToday;
    }

    public int getBaggageNum() {
        return baggageNum;
    }

    public float getCalories() {
        return calories;
    }

    /**
     * Each nested class in this file implements Serializable, and their fields are primitives,
     * Strings, lists or other classes of this file.
     */
    public static class HpHealthProjectDTO implements Serializable {
        private String id;
        private String projectName;
        private int projectCycle;
        private String projectIntensity;
        private String projectSummary;

        public String getId() {
            return id;
        }

        public String getProjectName() {
            return projectName;
        }

        public int getProjectCycle() {
            return projectCycle;
        }

        public String getProjectIntensity() {
            return projectIntensity;
        }

        public String getProjectSummary() {
            return projectSummary;
        }
    }

    /**
     * An item a plan contains, with targetNum as its goal count; it has no id, so entries of one
     * list differ only by name, remark and position.
     */
    public static class HpProjectItemRelationDTO implements Serializable {
        private String itemName;
        private String remark;
        private int targetNum;

        public String getItemName() {
            return itemName;
        }

        public String getRemark() {
            return remark;
        }

        public int getTargetNum() {
            return targetNum;
        }
    }

    /**
     * A plan the user started, with its progress and totals.
     */
    public static class HpUserHealthProject implements Serializable {
        private String id;
        private String projectName;
        /**
         * projectStatus and dimension are plain int codes; this class defines no meaning or range
         * for them.
         */
        private int projectStatus;
        private int dimension;
        /**
         * No range is checked here, so a caller that shows this as a percentage has to know the
         * scale the reply uses.
         */
        private double completionRate;
        /**
         * Dates stay Strings and nothing here parses them, so a change of format shows up only
         * where callers parse them.
         */
        private String startDate;
        private String endDate;
        private int projectCycle;
        private String projectIntensity;
        private int totalStep;
        private int totalWater;
        private int baggageNum;
        private float calories;

        public String getId() {
            return id;
        }

        public String getProjectName() {
            return projectName;
        }

        public int getProjectStatus() {
            return projectStatus;
        }

        public int getDimension() {
            return dimension;
        }

        public double getCompletionRate() {
            return completionRate;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public int getProjectCycle() {
            return projectCycle;
        }

        public String getProjectIntensity() {
            return projectIntensity;
        }

        public int getTotalStep() {
            return totalStep;
        }

        public int getTotalWater() {
            return totalWater;
        }

        public int getBaggageNum() {
            return baggageNum;
        }

        public float getCalories() {
            return calories;
        }
    }

    /**
     * Also the element type of HpUserHealthItemResultEntry's item list, so changing it affects
     * both replies.
     */
    public static class HpUserHealthItemDTO implements Serializable {
        private int itemType;
        private String itemName;
        private String itemIcon;
        private int targetNum;
        private int completionStatus;
        private double completionRate;
        /**
         * The item's daily record; when it is not filled, the getter returns null, the default for
         * a reference field.
         */
        private HpUserItemDailyLog userItemDailyLogDTO;

        public int getItemType() {
            return itemType;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemIcon() {
            return itemIcon;
        }

        public int getTargetNum() {
            return targetNum;
        }

        public int getCompletionStatus() {
            return completionStatus;
        }

        public double getCompletionRate() {
            return completionRate;
        }

        public HpUserItemDailyLog getUserItemDailyLogDTO() {
            return userItemDailyLogDTO;
        }
    }

    public static class HpUserItemDailyLog implements Serializable {
        /**
         * dimension repeats the plan-level code, and totalNum is a float, so even a whole count
         * such as steps is read as a float value.
         */
        private int dimension;
        private float totalNum;
        private double completionRate;
        private String updateTime;

        public int getDimension() {
            return dimension;
        }

        public float getTotalNum() {
            return totalNum;
        }

        public double getCompletionRate() {
            return completionRate;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }

    /**
     * One calendar day; checked is the only field this file lets callers write, so it holds
     * selection state next to the read-only logDate and calendarStatus.
     */
    public static class HpCalendarResult implements Serializable {
        private String logDate;
        private int calendarStatus;
        private boolean checked;

        public String getLogDate() {
            return logDate;
        }

        public int getCalendarStatus() {
            return calendarStatus;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Setting one day does not clear any other day, so a caller that wants a single selection
         * has to uncheck the previous day itself.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
