/*
 * Overlays the keys of a replacement properties file onto the stored properties of one listener or
 * connector in a process folder, then writes the merged set back over that stored file. The folder
 * is the metadata folder plus the process name; the result is SUCCESS_CODE after the rewrite,
 * ERROR_CODE when the folder or a matching entry is absent, and read or write failures surface as
 * IOException.
 */
package config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import main.ApplicationConstant;

import utils.FileUtils;
import utils.IPath;
import utils.Path;

public class RuntimeConfig {

	RuntimeConfigParameters params;

    public RuntimeConfig(RuntimeConfigParameters params) {
      this.params = params;
    }

    public int configure() throws IOException {
    	

    	// get new props
    	FileReader newPropsReader = new FileReader(params.getFilename());
    	Properties newProps = new Properties();
    	newProps.load(newPropsReader);
    	newPropsReader.close();
    
    	System.out.println("Loaded replacement properties file :" + params.getFilename());

    	// get old props
    	Properties oldProps = null;
    	File oldPropsFile = null;
    	// metadata folder
    	IPath metaDataPath = new Path(params.getMetadataFolder());
    	metaDataPath = metaDataPath.append(params.getProcess());
    
    	System.out.println("Looking for original properties..");
    	
    	File metaDataDir = new File(metaDataPath.toString());

    	// does process folder exist; fileExists throws rather than returning false, so it is asked
    	// only for a folder that exists (and fails there if it cannot be read)
    	if (metaDataDir.isDirectory() && FileUtils.fileExists(metaDataPath.toString())) {
    		// A stored file may be named after the listener or connector alone or with the process
    		// in front, compared in lower case; process Orders and name In1 give orders_in1.
    		final String nametoFind = params.getProcess().toLowerCase() + "_" + params.getName().toLowerCase();
    	
    		// listFiles gives no fixed order, so when several entries match, which one gets
    		// updated depends on the platform; the break keeps it to one.
    		for (File file : metaDataDir.listFiles()) {
    			String fname = file.getName().toLowerCase();
    			String fpath = file.getAbsolutePath().toLowerCase();
    	
    			// startsWith is a prefix test, so name In also matches In1.listener. The absolute
    			// path ends with the file name, so the suffix test applies to the name:
    			// In1.listener passes and In1.properties does not.
    			if ((fname.startsWith(params.getName().toLowerCase())
    				|| fname.startsWith(nametoFind))
    				&& 
    				(fpath.endsWith("connector") || fpath.endsWith("listener"))) {
    				
    				System.out.println("Found " + file.getAbsolutePath());
    				
    				oldPropsFile = file;
    				FileReader oldPropsReader = new FileReader(file);
    				oldProps = new Properties();
    				oldProps.load(oldPropsReader);
    				oldPropsReader.close();
    				break;
    			}
    		}
		
    		if (oldProps != null) {
    		    
    			System.out.println("Replacing properties..");
    			//replace old props in memory
    			for ( Object keyObject: newProps.keySet()){
    				String key = (String)keyObject;
    				String data = newProps.getProperty(key);
    				// put overwrites keys present in both files and keeps keys found only in the
    				// stored file.
    				oldProps.put(key, data);
    				System.out.println("Replacing ["+key+"] with value ["+data+"]");
    			}
    		
    			//Write to file
    			FileOutputStream outs = new FileOutputStream(oldPropsFile.getAbsolutePath());
    		
    			// store rewrites the whole file from the in-memory table, so the stored file's
    			// comments and key order are lost.
    			oldProps.store(outs, "Updated by command line tool");
    			outs.close();
    		
    			System.out.println("Complete..");
    			
    			return ApplicationConstant.SUCCESS_CODE;
    		    
    		}	else{
    		
        			System.out.println("Incorrect Listener/connector name or does not exist in Runtime");
	        		return ApplicationConstant.ERROR_CODE;
    		}
		
    	}	else {
		
    		System.out.println("Incorrect Process name or the Process does not exist in Runtime");
    		return ApplicationConstant.ERROR_CODE;
    	
    	}

    }

}
