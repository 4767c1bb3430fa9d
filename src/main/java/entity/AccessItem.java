/*
 * Holds a goods' comments as one data object wrapping a list of entries. Each entry has a score, a
 * user name, a creation time and the text, all kept as strings, and nothing here checks or
 * converts them.
 */
package entity;

import java.util.List;

/**
 * Answer of comment/list: a goods' comments.
 */
public class AccessItem {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		private List<ListEntity> list;

		public List<ListEntity> getList() {
			return list;
		}

		public void setList(List<ListEntity> list) {
			this.list = list;
		}
	}

	public static class ListEntity {
		/**
		 * The score stays text, so a caller that needs a number must parse it; a missing score
		 * reads as null.
		 */
		private String score;
		private String userName;
		private String created;
		private String commentContent;

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getCommentContent() {
			return commentContent;
		}

		public void setCommentContent(String commentContent) {
			this.commentContent = commentContent;
		}
	}
}
