package com.cc.cribsheet.model.vo;

/**
 * A topic header image: its file name and, when read from topics.xml, its size and the block
 * inside it. The int fields read 0 until set.
 */
public class TopicsImageVO {

	private String imageName;
	private int imgWidth;
	private int imgHeight;
	private int blockLeft;
	private int blockTop;
	private int blockWidth;
	private int blockHeight;
	
	/**
	 * The image of a topic from its image base: "md-" in front and "@2x" before ".jpg", the same
	 * name TopicsProxy keys its topics by. For example "budget.jpg" gives "md-budget@2x.jpg".
	 */
	public static TopicsImageVO create(String theImageBase) {
		TopicsImageVO vo = new TopicsImageVO();
		vo.setImageName("md-" + theImageBase.replace(".jpg", "@2x.jpg"));
		return vo;
	}
	
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}
	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}
	public void setBlockLeft(int blockLeft) {
		this.blockLeft = blockLeft;
	}
	public void setBlockTop(int blockTop) {
		this.blockTop = blockTop;
	}
	public void setBlockWidth(int blockWidth) {
		this.blockWidth = blockWidth;
	}
	public void setBlockHeight(int blockHeight) {
		this.blockHeight = blockHeight;
	}
}
