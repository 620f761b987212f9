/*
 * Loads routine definitions from JSON files in the configured routine directory, keeps them in
 * maps by routine name, and writes or deletes those files. getRoutines lists the .json files and
 * reads each one with the first charset that decodes it. It then parses each file into a Routine
 * and records both the routine and the file it came from. updateRoutine and deleteRoutine find
 * files through that name-to-file map, so they only reach routines seen by the latest getRoutines
 * or reload; an unknown name is written as a new file or ignored.
 */
package ch.allatix.routines.io;

import ch.allatix.WorkflowsConfiguration;
import ch.allatix.routines.Routine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class RoutineLoader {

    /**
     * Read from the configuration once, when the loader is created; file paths are built by
     * appending a slash and a file name to it.
     */
    private final String path = WorkflowsConfiguration.properties.getProperty("routine_directory");
    /**
     * Routine name to the file name it was loaded from, cleared and rebuilt on each getRoutines
     * call.
     */
    private HashMap<String, String> routineNameFileName = new HashMap<>();
    /**
     * getRoutines only adds to this map, so entries for files that are gone stay until reload
     * clears it.
     */
    private HashMap<String, Routine> routines = new HashMap<>();

    private JSONParser parser = new JSONParser();

    /**
     * Tried in this order; the first one that reads the whole file without an IOException is used.
     */
    private Charset[] charsets = {StandardCharsets.UTF_8, StandardCharsets.ISO_8859_1, StandardCharsets.US_ASCII, StandardCharsets.UTF_16, StandardCharsets.UTF_16BE, StandardCharsets.UTF_16LE};

    public void reload() {
        routineNameFileName.clear();
        routines.clear();
        getRoutines();
    }

    public String[] listRoutines() {
        File folder = new File(path);

        ArrayList<String> files = new ArrayList<>();

        for (File f : folder.listFiles()) {
            // Compares the text after the last dot ignoring case, so routine.JSON counts; a name
            // with no dot is compared whole.
            if (f.getName().substring(f.getName().lastIndexOf(".") + 1).equalsIgnoreCase("json"))
                files.add(f.getName());
        }

        return files.toArray(new String[0]);
    }

    public Routine getRoutineByName(String name) {
        return routines.get(name);
    }

    public Routine[] getRoutines() {
        routineNameFileName.clear();

        String[] list = listRoutines();

        Routine[] rs = new Routine[list.length];

        int i = 0;

        for (String s : list) {
            if (s != null) {
                String rf = getRoutineFile(s);
                // An unreadable or unparsable file does not advance i, so loaded routines are
                // packed at the front of rs and the unused slots at the end stay null, which
                // callers skip.
                if(rf == null) continue;
                rs[i] = loadRoutine(rf);
                if(rs[i] == null) continue;
                // If two files declare the same name, the later one in listing order replaces the
                // earlier one in both maps.
                routineNameFileName.put(rs[i].getName(), s);
                routines.put(rs[i].getName(), rs[i]);
            }
            i++;
        }

        return rs;
    }

    private String getRoutineFile(String name) {
        String routine = null;
        for(Charset cs : charsets){
            try{
                // Lines are joined with no separator, so line breaks vanish from the text handed
                // to the parser; a decoding failure throws an IOException and moves on to the next
                // charset.
                routine = String.join("", Files.readAllLines(new File(path + "/" + name).toPath(), cs));
                break;
            }catch (IOException ignore){

            }
        }
        // Null when every charset failed, which makes getRoutines skip the file.
        return routine;
    }

    public Routine loadRoutine(String json) {
        Routine rt = new Routine();

        try {
            // The root must be an object with name, event and workflows; only a ParseException is
            // turned into a null result here.
            JSONObject root = (JSONObject) parser.parse(json);
            rt.setJson(root);
            rt.setName(root.get("name").toString());
            rt.setEvent(root.get("event").toString());

            JSONArray elements = (JSONArray) root.get("workflows");
            rt.setWorkflows(new String[elements.size()]);

            int i = 0;

            for (Object element : elements) {
                rt.getWorkflows()[i] = (element.toString());
                i++;
            }

            JSONArray inputs = (JSONArray) root.get("inputs");

            // Inputs are optional; each entry is an object whose key and value are stored as
            // strings, and a repeated key keeps the last value.
            if (inputs != null)
                for (Object element : inputs) {
                    JSONObject obj = (JSONObject) element;
                    rt.getValues().put(obj.get("key").toString(), obj.get("value").toString());
                }

        } catch (ParseException e) {
            e.printStackTrace();
            // A file that is not valid JSON gives no routine.
            rt = null;
        }

        return rt;
    }

    public void updateRoutine(String name, String newContent) {
        try {
            // A known name overwrites the file it came from; writing a one-element list puts the
            // content followed by a line separator in place of the old text.
            if (routineNameFileName.containsKey(name))
                Files.write(Paths.get(path + "/" + routineNameFileName.get(name)), Arrays.asList(newContent), StandardCharsets.UTF_8);
            else
                Files.write(resolveInRoutineDirectory(name + ".json"), Arrays.asList(newContent), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Path resolveInRoutineDirectory(String fileName) throws IOException {
        Path base = Paths.get(path).toAbsolutePath().normalize();
        Path target = Paths.get(path + "/" + fileName).toAbsolutePath().normalize();
        // Rejects a name that normalizes outside the directory or onto it, e.g. ../x.json, so a
        // new routine file can only land inside; updateRoutine prints the IOException.
        if (!target.startsWith(base) || target.equals(base))
            throw new IOException("Routine file is outside the routine directory: " + fileName);
        return target;
    }

    public void deleteRoutine(String name) {
        try {
            // An unknown name does nothing.
            if (routineNameFileName.containsKey(name))
                Files.delete(Paths.get(path + "/" + routineNameFileName.get(name)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
