/*
 * Loads the settings for the web server port and the GUI, workflow and routine directories into
 * the static properties object shared across the plugin. When no workflows.properties exists in
 * the working directory, a default one is written first.
 */
package ch.allatix;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;

public class WorkflowsConfiguration {

	private String configFileName = "workflows.properties";
	public static Properties properties = new Properties();
	private String defaultConfig = 
			"# Webserver port\n" + 
			"port = 9000\n" + 
			"\n" + 
			"# Webgui directory\n" + 
			"gui_directory = plugins/workflows/gui\n" +
			"\n" + 
			"# Workflow save directory\n" + 
			"workflow_directory = plugins/workflows/workflows\n" + 
			"routine_directory = plugins/workflows/routines";

	public void loadConfig() {
		if (!new File(configFileName).exists()) {
			createConfig();
		}
		

		try (BufferedReader reader = Files.newBufferedReader(Paths.get(configFileName), StandardCharsets.UTF_8)) {
			// If reading fails, the error is printed and the properties stay as they were, so
			// later getProperty calls can return null.
			properties.load(reader);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	private void createConfig() {
		try {
			// The default text is written as a single list element, so the file gets a line
			// separator after the last entry.
			Files.write(Paths.get(configFileName), Arrays.asList(defaultConfig), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
