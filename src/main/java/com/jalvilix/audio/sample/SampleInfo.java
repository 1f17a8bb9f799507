/*
 * Mutable record of a sample's id, path, name and favorite flag; copyFrom takes id, path and name
 * from another instance.
 */
package com.jalvilix.audio.sample;

public class SampleInfo {
	@Override
	public String toString() {
		return new StringBuffer().append("sampleId: ").append(sampleId).append(", name: ").append(name).append(", path: ").append(path).toString();
	}
	
	public String sampleId;
	public String path;
	public String name;
    public boolean favorite;
	
	public void copyFrom(SampleInfo source) {
		sampleId = source.sampleId;
		path = source.path;
		name = source.name;
	}
}
