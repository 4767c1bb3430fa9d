/*
 * Wraps one DataEntity holding an order number, a numeric status and a list of TrackEntity steps,
 * each a content text with its time text.
 */
package entity;

import java.util.List;

/**
 * Answer of order/trackOrder: an order's status and its history.
 */
public class OrderStatusItem {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		private String orderNo;
		/**
		 * An int, so an answer without a status leaves it at 0 rather than null. That cannot be
		 * told apart from a real status of 0.
		 */
		private int orderStatus;
		/**
		 * Null until set. The steps keep whatever order the list holds, because nothing here sorts
		 * them.
		 */
		private List<TrackEntity> track;

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public int getOrderStatus() {
			return orderStatus;
		}

		public void setOrderStatus(int orderStatus) {
			this.orderStatus = orderStatus;
		}

		public List<TrackEntity> getTrack() {
			return track;
		}

		public void setTrack(List<TrackEntity> track) {
			this.track = track;
		}
	}

	public static class TrackEntity {
		private String content;
		private String time;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
