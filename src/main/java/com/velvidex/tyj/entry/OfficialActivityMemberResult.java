package com.velvidex.tyj.entry;

import java.util.List;

/**
 * Members of a team ranked by energy (entity is the user), or family members the user can invite.
 */
public class OfficialActivityMemberResult extends Result {
    private OfficialActivityMemberDTO entity;
    private Pager<OfficialActivityMemberDTO> datas;
    private List<HomeMemberDTO> homeMember;
    private Pager<HomeMemberDTO> homeMemberPage;

    public OfficialActivityMemberDTO getEntity() {
        return entity;
    }

    public Pager<OfficialActivityMemberDTO> getDatas() {
        return datas;
    }

    public List<HomeMemberDTO> getHomeMember() {
        return homeMember;
    }

    public Pager<HomeMemberDTO> getHomeMemberPage() {
        return homeMemberPage;
    }

    /**
     * The team member of OfficialActivityTeamResultEntry.
     */
    public static class OfficialActivityMemberDTO extends OfficialActivityTeamResultEntry.OfficialActivityMemberDTO {
    }

    /**
     * A family member (HomeMemberResultEntry's) with the fields the invite list shows.
     */
    public static class HomeMemberDTO extends HomeMemberResultEntry.HomeMemberDTO {
        private String relativeName;
        private String province;
        private int ifKol;
        private boolean checked;

        public String getRelativeName() {
            return relativeName;
        }

        public String getProvince() {
            return province;
        }

        public int getIfKol() {
            return ifKol;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
