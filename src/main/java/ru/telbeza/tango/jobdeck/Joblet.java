package ru.telbeza.tango.jobdeck;

import java.util.ArrayList;
import java.util.List;

import ru.telbeza.tango.jobdeck.jaxb.JobStep;

/**
 * A sequence of job steps in a JobDeck, each held by a ParameterModel.
 */
public class Joblet {
	private JobDeck myJobDeck;
	private String myName;
	private int myOrdinal;
	private final List<ParameterModel> myPMs = new ArrayList<ParameterModel>();
	
	/**
	 * Create an empty Joblet.
	 * @param jobDeck The JobDeck to which this Joblet belongs.
	 */
	public Joblet(JobDeck jobDeck) {
		myJobDeck = jobDeck;
	}
	
	/**
	 * Create a Joblet from JAXB data.
	 * @param jobDeck The JobDeck to which this Joblet belongs.
	 * @param joblet The JAXB data.
	 */
	public Joblet(JobDeck jobDeck, ru.telbeza.tango.jobdeck.jaxb.Joblet joblet) {
		myJobDeck = jobDeck;
		myName = joblet.getName();
		myOrdinal = Integer.parseInt(joblet.getOrdinal());
		addStepData(joblet.getJobStep());
	}
	
	public void addStepData(List<JobStep> steps) {
		for(JobStep step : steps)
			myPMs.add(new ParameterModel(this, myPMs.size(), step));
	}
	
	public ru.telbeza.tango.jobdeck.jaxb.Joblet buildJAXBData() {
		ru.telbeza.tango.jobdeck.jaxb.Joblet j = new ru.telbeza.tango.jobdeck.jaxb.Joblet();
		j.setName(myName);
		j.setOrdinal(String.valueOf(myOrdinal));
		for(ParameterModel pm : myPMs)
			j.getJobStep().add(pm.buildJAXBData());
		return j;
	}
	
	public void setName(String name) {
		myName = name;
	}
	
	public void setOrdinal(int ordinal) {
		myOrdinal = ordinal;
	}
	
	/**
	 * Get the job steps of this Joblet, in order.
	 * @return The live list of ParameterModels.
	 */
	public List<ParameterModel> getParameterModels() {
		return myPMs;
	}
	
	public void addParameterModel(ParameterModel pm, int ordinal) {
		pm.setJoblet(this);
		myPMs.add(ordinal, pm);
		renumber();
	}
	
	public void deleteParameterModel(ParameterModel pm) {
		myPMs.remove(pm);
		renumber();
	}
	
	private void renumber() {
		for(int i = 0; i < myPMs.size(); i++)
			myPMs.get(i).setOrdinal(i);
	}
	
	public void validateSymbols() {
		for(ParameterModel pm : myPMs)
			pm.validateSymbols(myJobDeck.getSymbols());
	}
	
	public JobDeck getJobDeck() {
		return myJobDeck;
	}
	
	public void setJobDeck(JobDeck jd) {
		myJobDeck = jd;
	}
	
	public void markAsDirty() {
		myJobDeck.markAsDirty();
	}
	
	public Joblet copyInto(JobDeck jd) {
		Joblet j = new Joblet(jd);
		j.myName = myName;
		j.myOrdinal = myOrdinal;
		for(ParameterModel pm : myPMs)
			j.myPMs.add(pm.copyInto(jd, j));
		return j;
	}
}
