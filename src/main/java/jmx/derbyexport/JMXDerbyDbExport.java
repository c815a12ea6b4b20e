/*
 * Exports a Derby database through a JMX management connection and writes the returned text to a
 * timestamped local file. The method connects with the parsed command-line credentials and
 * requires the "lookupmanagement" permission for that user. It then checks that the path names a
 * file inside an existing directory, asks the remote manager for the export, and saves what comes
 * back. Each failure branch prints a message and returns ApplicationConstant.ERROR_CODE, and only
 * a completed write returns SUCCESS_CODE.
 */
package jmx.derbyexport;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;

import main.ApplicationConstant;
import main.Conversions;

public class JMXDerbyDbExport {

    JMXDerbyExportParameters params;

    public JMXDerbyDbExport(JMXDerbyExportParameters params) {
        this.params = params;
    }

    /**
     * Validation and export failures become a status code, but the connection and permission check
     * sit outside the try block, so exceptions from them reach the caller.
     */
    public int exportDerbyDataViaJMX() throws IOException, InterruptedException {
        String txtFilePath = null;
        String dbName = null;
        System.out.println("Exporting Derbydata via JMX.");

        ManagerMBean manager = JMXConnection.getConnection(params.getAddress(), params.getPort(), params.getUsername(), params.getPassword());

        if (manager.isActionAllowed(params.getUsername(), "lookupmanagement")) {
            dbName = params.getDbname();
            txtFilePath = params.getTxtfilepath();
            if (!Conversions.isNullOrEmpty(txtFilePath)) {
                Path txtFile = Paths.get(txtFilePath);
                // getFileName is null for a path with no name element, such as a bare root "/".
                if (txtFile.getFileName() != null) {
                    String txtFileName = txtFile.getFileName().toString();
                    // Cuts the name off the end to get the parent directory text, e.g.
                    // "out/data.txt" gives "out/".
                    File directoryPath = new File(txtFilePath.substring(0, txtFilePath.lastIndexOf(txtFileName)));
                    // A bare name such as "data.txt" leaves an empty directory string, so the path
                    // is rebuilt under the absolute form of the empty path, which is the working
                    // directory.
                    if (directoryPath.getPath().isEmpty()) {
                        txtFilePath = directoryPath.getAbsolutePath() + File.separator + txtFileName;
                        directoryPath = new File(directoryPath.getAbsolutePath());
                    }
                    if (directoryPath.isDirectory()) {
                        try {
                            // The manager receives the possibly rebuilt path, and a null result
                            // counts as failure.
                            String exportedData = manager.exportDerbyDbIntoTxt(dbName, txtFilePath);
                            if (exportedData != null) {
                                // Only a ".txt" ending is cut off. For "out/data.txt", split[0] is
                                // "out/data".
                                String[] split = txtFilePath.split("\\.txt$");
                                // Appends epoch milliseconds so repeated runs do not overwrite
                                // each other, e.g. "out/data.txt" becomes "out/data_<millis>.txt",
                                // while "out/data.csv" becomes "out/data.csv_<millis>.txt".
                                String textPath = split[0] + "_" + new Date().getTime() + ".txt";
                                File file = new File(textPath);
                                FileWriter fw = new FileWriter(file.getAbsoluteFile());
                                BufferedWriter bw = new BufferedWriter(fw);
                                bw.write(exportedData);
                                bw.close();
                                System.out.println("Data exported successfully to : " + file.getAbsoluteFile().getPath());
                                return ApplicationConstant.SUCCESS_CODE;
                            } else {
                                System.out.println("Error encountered while exporting Derby data");
                                return ApplicationConstant.ERROR_CODE;
                            }
                        } catch (Exception e) {
                            System.out.println("Error encountered while exporting Derby data : " + e.getMessage());
                            return ApplicationConstant.ERROR_CODE;
                        }
                    } else {
                        System.out.println("Export file path is not valid. Cannot proceed with export.");
                        return ApplicationConstant.ERROR_CODE;
                    }
                } else {
                    System.out.println("Filename is missing. Cannot proceed with export.");
                    return ApplicationConstant.ERROR_CODE;
                }

            } else {
                System.out.println("filepath parameter is empty");
                return ApplicationConstant.ERROR_CODE;
            }
        } else {
            System.out.println("Access Denied : lookupmanagement permission is not assigned");
            return ApplicationConstant.ERROR_CODE;
        }

    }

}
