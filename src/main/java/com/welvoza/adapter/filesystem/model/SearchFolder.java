/*
 * Holds the settings for one folder to search: its location and whether files are moved, along
 * with the target folder for moved files.
 */
package com.welvoza.adapter.filesystem.model;

public class SearchFolder {

	private String folderLocation;
	/**
	 * Defaults to false, so files stay in place unless a caller turns moving on.
	 */
	private boolean moveFiles = false;
	private String moveFoldersToFolder;

	/**
	 * This constructor leaves moving off and the target folder null.
	 */
	public SearchFolder(String folderLocation) {
		this.folderLocation = folderLocation;
	}

	public SearchFolder(String folderLocation, boolean moveFiles, String moveFoldersToFolder) {
		this.folderLocation = folderLocation;
		this.moveFiles = moveFiles;
		this.moveFoldersToFolder = moveFoldersToFolder;
	}

	public String getFolderLocation() {
		return folderLocation;
	}

	public void setFolderLocation(String folderLocation) {
		this.folderLocation = folderLocation;
	}

	public String getMoveFoldersToFolder() {
		return moveFoldersToFolder;
	}

	public void setMoveFoldersToFolder(String moveFoldersToFolder) {
		this.moveFoldersToFolder = moveFoldersToFolder;
	}

	public boolean isMoveFiles() {
		return moveFiles;
	}

	public void setMoveFiles(boolean moveFiles) {
		this.moveFiles = moveFiles;
	}

}
