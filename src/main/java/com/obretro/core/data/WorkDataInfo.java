/*
 * Holds a work schedule: a list of dated day entries plus begin and end times, week, month and an
 * order switch. Each WorkTimeInfo pairs a date string with a status. Its equals and hashCode use
 * only those two fields, so list lookups match days whatever their selection index is.
 */
package com.obretro.core.data;

import java.util.List;

/**
 * 签到、工作日显示控件
 * 
 */
public class WorkDataInfo {

	private List<WorkTimeInfo> days;//上班日期

	private String workbegintime;//上班开始日期
	private String workendtime;//上班结束日期
	private String week;
	private String month;
	private int workswitches;//接单开关：0-开启 1-关闭

	/**
	 *
	 * date:yyyy-MM-dd status：1-上班 0-供假
	 * 
	 */
	public static class WorkTimeInfo {
		private String date;//日期
		private int status;//状态：1-上班 0-供假
		/**
		 * -1 means not selected. It takes no part in equals or hashCode, so setting it does not
		 * change which entries compare equal.
		 */
		private int index = -1;//OrderFragment 中被选中时为其位置

        public WorkTimeInfo() {
        }

        public WorkTimeInfo(String date, int status) {
            this.date = date;
            this.status = status;
        }

        public void setDate(String date) {
			this.date = date;
		}

		public void setStatus(int status) {
			this.status = status;
		}

        public String getDate() {
            return date;
        }

        public int getStatus() {
            return status;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            WorkTimeInfo that = (WorkTimeInfo) o;

            if (status != that.status) return false;
            // True when both dates are null or both are equal strings; a null date on only one
            // side gives false.
            return !(date != null ? !date.equals(that.date) : that.date != null);

        }

        @Override
        public int hashCode() {
            // Mixes the same two fields that equals compares. For a null date and status 1 the
            // hash is 31 * 0 + 1 = 1, so equal entries always hash alike.
            int result = date != null ? date.hashCode() : 0;
            result = 31 * result + status;
            return result;
        }
    }

	public void setWorkbegintime(String workbegintime) {
		this.workbegintime = workbegintime;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setWorkendtime(String workendtime) {
		this.workendtime = workendtime;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up through getDays.
	 */
	public void setDays(List<WorkTimeInfo> score) {
		this.days = score;
	}
	
	public String getWorkbegintime() {
		return this.workbegintime;
	}

	public String getWeek() {
		return this.week;
	}

	public String getMonth() {
		return this.month;
	}

	public String getWorkendtime() {
		return this.workendtime;
	}

	public int getWorkswitches() {
		return this.workswitches;
	}
	public List<WorkTimeInfo> getDays() {
		return this.days;
	}

}
