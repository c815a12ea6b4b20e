package stubs;

import java.io.IOException;

/**
 * Stand-in, not the real runtime: the ListenerService bean of the plain runtime stand-in (see
 * Runtime). Only the members that vclu calls, named as in jmx.deploy.ListenerServiceMBean.
 */
public interface ListenerServiceMBean {
	public String getName();

	public String getConfiguration();

	public void setConfiguration(String config) throws IOException;
}
