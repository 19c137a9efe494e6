package ru.telbeza.tango.jobdeck;

public class VPMJobDeckDescriptor extends JobDeckDescriptor {
	private int myFileID;
	private long myID;
	private int myJob;
	private int myVersion;
	
	/**
	 * Constructs a descriptor for a VPM JobDeck file.
	 * @param filename The JobDeck name.
	 * @param fileID The VPM File ID; 0 for new JobDecks.
	 */
	public VPMJobDeckDescriptor(String filename, int fileID) {
		super(filename, false, fileID != 0);
		myFileID = 0;
		myID = 0;
		myJob = 0;
		myVersion = 0;
		myFileID = fileID;
	}
	
	public VPMJobDeckDescriptor(String deckName, int version, int job, boolean readonly) {
		super(deckName, readonly, false);
		myFileID = 0;
		myID = 0;
		myJob = 0;
		myVersion = 0;
		myVersion = version;
		myJob = job;
	}
	
	/**
	 * Get the unique JobDeck ID.
	 * @return The unique JobDeck ID.
	 */
	public long getID() {
		return myID;
	}
	
	/**
	 * Get the VPM File ID.
	 * @return The VPM File ID.
	 */
	public int getFileID() {
		return myFileID;
	}
	
	/**
	 * Get the ID of the Project Database Job.
	 * @return The ID of the Project Database Job.
	 */
	public int getJob() {
		return myJob;
	}
	
	/**
	 * Get the ID of the Project Database Version.
	 * @return The ID of the Project Database Version.
	 */
	public int getVersion() {
		return myVersion;
	}
	
	public void setID(long id) {
		myID = id;
	}
	
	@Override
	public String toString() {
		return String.format("%s[%d]", getName(), myFileID);
	}
}
