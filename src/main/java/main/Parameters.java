/*
 * Parses a flat argument array of "-flag value" pairs into fields, then checks that the values the
 * chosen type requires are present. The constructor walks the array and stores each recognised
 * flag's value. It then calls validateType, which throws IOException when a value required for the
 * type is missing. Getters and setters let callers read or build the same values without parsing.
 */
package main;

import java.io.IOException;

public class Parameters {
	/**
	 * setType matches these constant names exactly, so the -type value must be written in lower
	 * case as shown, e.g. "status".
	 */
	public static enum TYPES {
		deployment, registration, status, config, certificate
	};

	TYPES type = null;
	String username = null;
	String password = null;
	String filename = null;
	String address = null;
	int port = 0;
	String runtime = null;
	String metadataFolder = null;
	boolean overwrite = false;
	String name = null;
	String process = null;
	String option = null;
	String keystore = null;
	String alias = null;

	public Parameters() {
	}

	public Parameters(String[] args)throws java.io.IOException {
		if (args != null && args.length > 0) {
			int i = 0;
			// Parsing stops at the first token that does not start with "-". With -username bob
			// extra -port 1, the loop stops at "extra" and port stays 0. An unknown flag is
			// consumed alone.
			while (i < args.length && args[i].startsWith("-")) {
				String arg = args[i++];
	
				if (arg.equals("-type")) {
					// A flag given as the last token has no value, so it is skipped and the loop
					// ends.
					if (i < args.length) {
						setType(args[i++]);
						// setType maps an unknown type name to null, so this check turns it into
						// an IOException.
						if(getType() == null)
							throw new IOException("Invalid type argument");
					}
				} else if (arg.equals("-option")) {
					if (i < args.length) {
						option = Conversions.replaceChars(args[i++],"\"","");
					}
				} else if (arg.equals("-username")) {
					if (i < args.length) {
						username = args[i++];
					}
				} else if (arg.equals("-password")) {
					if (i < args.length) {
						password = args[i++];
					}
				} else if (arg.equals("-filename")) {
					if (i < args.length) {
						filename = args[i++];
					}
				} else if (arg.equals("-address")) {
					if (i < args.length) {
						address = args[i++];
					}
				} else if (arg.equals("-port")) {
					if (i < args.length) {
						// A non-numeric port such as "abc" throws NumberFormatException rather
						// than IOException.
						port = Integer.parseInt(args[i++]);
					}
				} else if (arg.equals("-runtime")) {
					if (i < args.length) {
						runtime = args[i++];
					}
				} else if (arg.equals("-metadata")) {
					if (i < args.length) {
						metadataFolder = args[i++];
					}
				} else if (arg.equals("-overwrite")) {
					if (i < args.length) {
						// Boolean.parseBoolean gives true only for "true" in any case, so a value
						// such as "yes" sets false.
						overwrite = Boolean.parseBoolean(args[i++]);
					}
				} else if (arg.equals("-name")) {
					if (i < args.length) {
						name = Conversions.replaceChars(args[i++],"\"","");
					}
				} else if (arg.equals("-process")) {
					if (i < args.length) {
						process = Conversions.replaceChars(args[i++],"\"","");
					}
				} else if (arg.equals("-keystore")) {
					if (i < args.length) {
						keystore = Conversions.replaceChars(args[i++],"\"","");
					}
				} else if (arg.equals("-alias")) {
					if (i < args.length) {
						alias = Conversions.replaceChars(args[i++],"\"","");
					}
				}
			}
			// Validation runs only when at least one argument was given. A null or empty array
			// leaves every field at its default.
			validateType();
		}
	}

	public TYPES getType() {
		return type;
	}

	/**
	 * TYPES.valueOf throws both for a name with no matching constant and for null, so the catch
	 * leaves type null in either case.
	 */
	public void setType(String type) {
		try {
			this.type = TYPES.valueOf(type);
		} catch (Exception e) {
			this.type = null;
		}
	}
	
	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getRuntime() {
		return runtime;
	}

	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}

	public String getMetadataFolder() {
		return metadataFolder;
	}

	public void setMetadataFolder(String metadataFolder) {
		this.metadataFolder = metadataFolder;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getKeystore() {
		return keystore;
	}

	public void setKeystore(String keystore) {
		this.keystore = keystore;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	private void validateType() throws java.io.IOException {
		boolean err = false;
		// A deployment with the jmx option needs a non-zero port, while xmpp needs a runtime
		// instead. Any other option value passes without further checks.
		if (type.equals(TYPES.deployment)) {
			if (option == null) {
				err = true;
			}
			else if(option.equals("jmx")){
				if (username == null || password == null || address == null
						|| port == 0 || filename == null) {
					err = true;
				}
			}
			else if(option.equals("xmpp")){
				if (username == null || password == null || address == null
						|| runtime == null || filename == null) {
					err = true;
				}
			}
			
		} else if (type.equals(TYPES.registration)) {
			if (username == null || password == null || address == null
					|| metadataFolder == null) {
				err = true;
			}
		}
		else if (type.equals(TYPES.status)) {
			if (username == null || password == null || address == null
					|| runtime == null) {
				err = true;
			}
		}
		else if (type.equals(TYPES.config)) {
			if (name == null || metadataFolder == null || filename == null
					|| process == null) {
				err = true;
			}
		}
		else if (type.equals(TYPES.certificate)) {
			// A certificate type only needs an option; keystore and alias are not checked.
			if (option == null) {
				err = true;
			}
		}
		if (err)
			throw (new IOException("Invalid arguments for " + type + " type"));
	}
}
