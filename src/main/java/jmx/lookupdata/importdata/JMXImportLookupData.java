/*
 * Imports a lookup data file into a runtime over JMX and reports the outcome as a success or error
 * code. importLookupDataViaJMX connects with the credentials in params and checks that the user
 * may perform lookupmanagement. It then validates the local path through isFileExist and tells the
 * runtime the file name and transfer port. Next it pushes the file with Sendfile and asks the
 * runtime to load it into a temporary table and then promote it to master. The runtime temp file
 * is deleted whether or not the import succeeds, and a cache refresh is requested only after a
 * successful promotion.
 */
package jmx.lookupdata.importdata;

import java.io.File;
import java.io.IOException;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;
import jmx.deploy.Sendfile;
import main.ApplicationConstant;

public class JMXImportLookupData {

    JMXImportParameters params;
    /**
     * Holds the error count returned by importIntoTempTable; any nonzero value skips promotion to
     * master, so the call ends with the error code.
     */
    int configErrorCount = 0;

    public JMXImportLookupData(final JMXImportParameters params) {
        this.params = params;
    }

    /**
     * 
     * 	The importLookupDataViaJMX() method transfers the lookup data file
     * to the runtime and imports it via JMX.
     * 
     * @return 	result of the process (-1 means error, 0 means success)
     * @throws 	IOException
     * @throws 	InterruptedException
     */
    public int importLookupDataViaJMX () throws IOException, InterruptedException {
        System.out.print("Importing lookupdata via JMX to " + params.getAddress() + ".");
        final ManagerMBean manager = JMXConnection.getConnection(params.getAddress(), params.getPort(), params.getUsername(), params.getPassword());
        String fileName = null;
        int transferPort = 0;
        if (manager.isActionAllowed(params.getUsername(), "lookupmanagement")) {
            boolean isCatFileExist = false, isImportDone = false;
            final String categoryConfigKeyValues = params.getCategoryConfigKeyValues();
            // Flag 1 marks the file as required: a null, empty, directory or missing path returns
            // false and the import stops here.
            isCatFileExist = this.isFileExist(categoryConfigKeyValues, 1);
            if (!isCatFileExist) {
                return ApplicationConstant.ERROR_CODE;
            }
            // Keeps the text after the last File.separator, which is the name the runtime uses for
            // the transferred file. For /data/lookup.csv on Unix that is lookup.csv; with no
            // separator, lastIndexOf gives -1, so the whole string is kept.
            fileName = categoryConfigKeyValues.substring(categoryConfigKeyValues.lastIndexOf(File.separator, categoryConfigKeyValues.length())+1);
            try {
                transferPort = manager.getJXMTransferPort();
                // A port below 1 reported by the runtime is replaced with 1919.
                if (transferPort < 1) {
                    transferPort = 1919;
                }
                // The runtime is told the file name and port before Sendfile starts sending to
                // that port.
                manager.transferFile(fileName, transferPort);
                final Sendfile transfer = new Sendfile(categoryConfigKeyValues, params.getAddress(), transferPort);
                // run() is called directly, so the transfer happens on the current thread before
                // the sleep.
                transfer.run();
                // give the runtime time to receive the file
                Thread.sleep(2000);
                configErrorCount = manager.importIntoTempTable(fileName);
                if (configErrorCount == 0) {
                    isImportDone = manager.importTempToMaster();
                }
            } catch (Exception e) {
                System.out.println("Error encountered while importing Lookup data : " + e.getMessage());
                e.printStackTrace();
            }
            // The cache update result only changes the printed message, never the returned code.
            if (isImportDone) {
                manager.deleteTempFile(fileName);
                final boolean isCacheUpdated = manager.updateCacheWithImportedData();
                if (isCacheUpdated) {
                    System.out.println("Cache updated");
                }
                System.out.println("Lookupdata imported successfully!!!");
                return ApplicationConstant.SUCCESS_CODE;
            } else {
                manager.deleteTempFile(fileName);
                System.out.println("Error encountered while importing Lookup data Please check runtime logs file for more information");
                return ApplicationConstant.ERROR_CODE;
            }
        } else {
            System.out.println("Access Denied");
            return ApplicationConstant.ERROR_CODE;
        }
    }

    /**
     * Flag 1 treats the path as required and flag 0 as optional; an existing path that is not a
     * directory returns true either way. With flag 0, a null, empty or whitespace-only path also
     * returns true, since " " trims to empty, while a missing non-blank path returns false.
     */
    private boolean isFileExist(final String categoryFileName, final int isCatFile) {
        if (!(categoryFileName == null || categoryFileName.isEmpty())) {
            final File catFile = new File(categoryFileName);
            if (catFile.isDirectory() && isCatFile == 1) {
                System.out.println(" CategoryConfigKeyValues lookup data file path is invalid. Cannot proceed with Lookup data import");
                return false;
            } else if (catFile.isDirectory() && isCatFile == 0) {
                System.out.println(" CategoryConfigKeyValues lookup data file path is invalid. Cannot proceed with Lookup data import");
                return false;
            } else if (catFile != null && !catFile.exists() && isCatFile == 1) {
                System.out.println(" CategoryConfigKeyValues lookup data file is not available. Cannot proceed with Lookup data import");
                return false;
            } else if (catFile != null && !catFile.exists() && isCatFile == 0) {
                if (!(catFile.toString().trim().isEmpty() || catFile.toString().trim() == "" || catFile.toString().trim() == " ")) {
                    System.out.println(" CategoryConfigKeyValues lookup data file is not available. Cannot proceed with Lookup data import\n");
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            if (isCatFile == 1 && (categoryFileName == null || categoryFileName.trim() == "" || categoryFileName.trim() == " " || categoryFileName.trim().isEmpty()))
                System.out.println(" CategoryConfigKeyValues lookup data file is not available. Cannot proceed with Lookup data import");
            return (!(isCatFile == 1));
        }
        return true;
    }
}
