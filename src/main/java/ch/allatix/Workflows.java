/*
 * Starts the plugin in dependency order. onEnable loads the properties file, creates the workflow
 * and routine folders, and refreshes the web GUI files when their stored version differs from the
 * plugin version. It then builds the element factory, executor, routine manager, command handlers
 * and web server. Settings are read through the static WorkflowsConfiguration.properties, so the
 * config must be loaded before any path lookup. The static prefix strings and logger are shared
 * with the other classes for chat messages and logging, and onDisable stops the web server if one
 * was created.
 */
package ch.allatix;

import ch.allatix.routines.RoutineManager;
import ch.allatix.web.WebServer;
import ch.allatix.workflows.WorkflowElementFactory;
import ch.allatix.workflows.execution.WorkflowExecutor;
import ch.allatix.workflows.registration.Registrar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Workflows extends JavaPlugin {

	public static String prefix = ChatColor.GOLD + "[Workflows] " + ChatColor.WHITE;
	public static String errorPrefix = ChatColor.GOLD + "[Workflows] " + ChatColor.RED;
	public static Logger logger;
	private WorkflowExecutor executor;
	private RoutineManager routineManager;
	private WebServer webServer;
	private WorkflowsConfiguration config;
	private Registrar registrar;
	private WorkflowElementFactory factory;

	@Override
	public void onEnable() {
		this.getLogger().info("Loading config");
		config = new WorkflowsConfiguration();
		config.loadConfig();
		// logger must be set here, before createDirectoriesIfNotExists and the GUI methods,
		// because they log through this static field.
		logger = this.getLogger();
		createDirectoriesIfNotExists("workflow_directory");
		createDirectoriesIfNotExists("routine_directory");
		if (checkGuiVersion()) {
			createWebGuiIfNotExists();
		}
		// Elements are registered into the factory before it is handed to the executor, and the
		// web server later receives the registrar's element list.
		factory = new WorkflowElementFactory();
		registrar = new Registrar();
		registrar.registerAllElements(this, factory);
		this.getLogger().info("Workflows enabled!");
		executor = new WorkflowExecutor(this, factory);
		routineManager = new RoutineManager(executor, this);
		Bukkit.getPluginManager().registerEvents(routineManager, this);
		// The executor must exist before these lines, because both command handlers and the web
		// server take its loader.
		getCommand("wf").setExecutor(new WorkflowsCommandExecutor(executor, this));
		getCommand("wf").setTabCompleter(new TabCompleter(executor.getLoader()));
		webServer = new WebServer(executor.getLoader(), routineManager, registrar.getAllElements());
		this.getLogger().info("Starting web-server");
		webServer.start();
	}

	@Override
	public void onDisable() {
		if (webServer != null) {
			webServer.stop();
		}
		this.getLogger().info("Workflows disabled!");
	}

	/**
	 * Offers the three subcommands only when a single empty argument is typed; any other input
	 * yields an empty list.
	 */
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		List<String> tab = new ArrayList<>();
		if(args.length == 1 && args[0].isEmpty()) {
			tab.add("list");
			tab.add("reload");
			tab.add("run");
		}
		return tab;
	}

	private void createWebGuiIfNotExists() {
		File guiDir = new File(WorkflowsConfiguration.properties.getProperty("gui_directory"));
		if(Files.exists(guiDir.toPath())) {
			logger.info("Updating web GUI");
		}else{
			logger.info("Creating web GUI");
		}
		guiDir.mkdirs();
		
		String[] names = {"/index.html", "/workflows.html", "/routines.html", "/css/materialize.min.css", "/css/style.css", "/js/materialize.min.js", "/js/routines.js", "/js/knockout.js", "/js/workflows.js", "/js/jquery.js", "/js/jquery-ui.js", "/js/knockout-sortable.min.js"};
		new File(WorkflowsConfiguration.properties.getProperty("gui_directory") + "/js").mkdir();
		new File(WorkflowsConfiguration.properties.getProperty("gui_directory") + "/css").mkdir();
		// Each listed resource is copied from the classpath to the same relative path under
		// gui_directory. A failure on one file is logged and the loop moves on to the next.
		for(String name : names) {
			InputStream stream = null;
			try {
				StringBuilder content = new StringBuilder();
				stream = getClass().getResourceAsStream(name);
				// The resource is read as UTF-8 text, so multi-byte characters stay whole.
				Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
				int i = reader.read();
				while(i != -1) {
					content.append((char)i);
					i = reader.read();
				}
				// Files.write with a list writes each element followed by a line separator, so
				// each copied file ends with one extra newline.
				Files.write(Paths.get(WorkflowsConfiguration.properties.getProperty("gui_directory") + name), Arrays.asList(content), StandardCharsets.UTF_8);
			}catch (IOException e) {
				logger.warning("Failed to copy file: " + name);
			}finally {
				try {
					stream.close();
				}catch(IOException | NullPointerException npe) { /*can be ignored*/ }
			}
		}
	
		try {
			// Recording the plugin version lets checkGuiVersion skip this copy on the next start
			// while the version is unchanged.
			Files.write(Paths.get(WorkflowsConfiguration.properties.getProperty("gui_directory") + "/.version"), Arrays.asList(getDescription().getVersion()), StandardCharsets.UTF_8);
		}catch (IOException e) {
			logger.warning("Failed to create the .version file");
		}
	}

	/**
	 * Returns true, meaning the GUI should be rewritten, in three cases: the first line of
	 * .version differs from the plugin version (ignoring case), or the file is missing, or it
	 * cannot be read.
	 */
	private boolean checkGuiVersion() {
		try {
			String version = Files.readAllLines(Paths.get(WorkflowsConfiguration.properties.getProperty("gui_directory") + "/.version")).get(0);
			return !version.equalsIgnoreCase(getDescription().getVersion());
		}catch (IOException e) {
			if(e instanceof NoSuchFileException) {
				logger.info(".version file not found, assuming older gui version");
			}else {
				logger.warning("An error occurred while trying to read the .version file");
			}
			return true;
		}
	}

	private void createDirectoriesIfNotExists(String configPathKey) {
		File dirs = new File(WorkflowsConfiguration.properties.getProperty(configPathKey));
		if (!Files.exists(dirs.toPath())) {
			logger.info("Folder doesn't exists yet");
			if (!dirs.mkdirs()) {
				logger.warning("Folder creation failed");
			} else {
				logger.info("Successfully created folder");
			}
		} else {
			logger.info("Folder exists");
		}
	}

}
