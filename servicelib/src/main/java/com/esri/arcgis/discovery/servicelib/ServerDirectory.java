package com.esri.arcgis.discovery.servicelib;

import com.esri.arcgis.discovery.util.Args;

import java.io.Serializable;

/**
 * ServerDirectory represents a custom defined directory used by ArcGIS Server. ArcGIS Server will automatically create the directories of this object type.
 * These objects and the corresponding directories in the file system must be deleted manually.
 * 
 */
public class ServerDirectory implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String path = null;
	private String url = null;
	private String description = null;
	private ServerDirectoryType type = null;

	private final static String[] argNames = {"", ""}; //$NON-NLS-1$ //$NON-NLS-2$
	
    /**Constructs a new <code>ServerDirectory</code> with the specified values.
    * 
    * @param path path of the server directory as shown in Administrator in form:<br><code>/arcgisOutput \  ${computerName}</code><br>Example path: D:/arcgisOutput/computerName. The ${computerName} will be substituted with the current computer name
    * 	   when creating the directory.<br>
    * @param url URL of the server directory
    * @param description description of the server directory as shown in Administrator
    * @param type validates the path upon creation. Validation means:
    *       <br><ul><li>the physical path in the file system exists.</li>
    *       <li>the path is already shared with the specified permissions.</li>
    *       <li>the created directories have the corresponding permissions.</li>
    *       <li>the Everyone and Power Users groups have the specified permissions assigned.</li>
    *       <li>the ${ARCGISHOME}logs/${SERVERNAME}/logs/ArcSOC user has modify access to the folders but not remove access (to the directories).</li>
    *       <br><ul><li> <code>REL</code> = READ</li> <li><code>REM</code> MODIFY</li> <li><code>REC</code> READ_ONLY</li><li><code>AC</code> ADDITIONAL</li></ul></br></br>
    *       The values from type must match the values present within the <code>ESS_DIR</code> table
    */
    public ServerDirectory(String path, String url, String description, ServerDirectoryType type)
    {
    	Args.checkForNull(argNames[0], path);
    	Args.checkForNull(argNames[1], type);
    	
    	this.path = path;
    	this.url = url;
    	this.description = description;
		this.type = type;
    }
    
    /**Gets the path value for this ServerDirectory.
     * 
     * @return path of the server directory
     */
    public String getPath() {
        return path;
    }


    /**Sets the path value for this ServerDirectory.
     * 
     * @param path of the server directory
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**Gets the URL value for this ServerDirectory.
     * 
     * @return the URL of the server directory 
     */
    public String getUrl() {
        return url;
    }


    /**Sets the URL value for this ServerDirectory.
     * 
     * @param url The URL of the server directory to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**Gets the description value for this ServerDirectory.
     * 
     * @return description describes the ServerDirectory
     */
    public String getDescription() {
        return description;
    }


    /**Sets the description value for this ServerDirectory.
     * 
     * @param description describes the ServerDirectory
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**Gets the type value for this ServerDirectory.
     * 
     * @return type is used to validate the path upon creation
     *         Validation means:
     *         <br><ul><li>the physical path in the file system exists.</li>
     *         <li>the path is already shared with the specified permissions.</li>
     *         <li>the created directories have the corresponding permissions.</li>
     *         <li>the Everyone and Power Users groups have the specified permissions assigned.</li>
     *         <li>the ${ARCGISHOME}logs/${SERVERNAME}/logs/ArcSOC user has modify access to the folders but not remove access (to the directories).</li>
     *         <br><ul><li><code>REL</code> = READ</li> <li><code>REM</code> MODIFY</li> <li><code>REC</code> READ_ONLY</li><li><code>AC</code> ADDITIONAL</li></ul></br></br>
     *         The values from type must match the values present within the <code>ESS_DIR</code> table
     */
    public ServerDirectoryType getType() {
        return type;
    }


    /**Sets the type value for this ServerDirectory.
     * 
     * @param type is used to validate the path upon creation
     *         Validation means:
     *         <br><ul><li>the physical path in the file system exists.</li>
     *         <li>the path is already shared with the specified permissions.</li>
     *         <li>the created directories have the corresponding permissions.</li>
     *         <li>the Everyone and Power Users groups have the specified permissions assigned.</li>
     *         <li>the ${ARCGISHOME}logs/${SERVERNAME}/logs/ArcSOC user has modify access to the folders but not remove access (to the directories).</li>
     *         <br><ul><li><code>REL</code> = READ</li> <li><code>REM</code> MODIFY</li> <li><code>REC</code> READ_ONLY</li><li><code>AC</code> ADDITIONAL</li></ul></br></br>
     *         The values from type must match the values present within the <code>ESS_DIR</code> table
     */
    public void setType(ServerDirectoryType type) {
        this.type = type;
    }
}
