/*
 * Runs the Xtext MWE generator for the Turtle grammar in a plain JVM, then removes part of its
 * output. main creates both output folders and maps the runtime bundle's name to its output
 * folder. It then configures a single language with its fragments, checks the configuration, and
 * invokes the generator only if that check found no errors. Errors from either step are printed
 * and end the process with status 1, before any file is deleted. Only after a run without errors
 * does dropCommitted delete output classes that also exist under a module's src/main/java.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.emf.mwe.core.WorkflowContextDefaultImpl;
import org.eclipse.emf.mwe.core.issues.IssuesImpl;
import org.eclipse.emf.mwe.core.monitor.NullProgressMonitor;
import org.eclipse.emf.mwe.utils.ProjectMapping;
import org.eclipse.emf.mwe.utils.StandaloneSetup;
import org.eclipse.xtext.generator.Generator;
import org.eclipse.xtext.generator.LanguageConfig;
import org.eclipse.xtext.generator.ecore.EMFGeneratorFragment;
import org.eclipse.xtext.generator.formatting.FormatterFragment;
import org.eclipse.xtext.generator.grammarAccess.GrammarAccessFragment;
import org.eclipse.xtext.generator.parser.antlr.XtextAntlrGeneratorFragment;
import org.eclipse.xtext.generator.parser.antlr.XtextAntlrUiGeneratorFragment;
import org.eclipse.xtext.generator.resourceFactory.ResourceFactoryFragment;
import org.eclipse.xtext.generator.serializer.SerializerFragment;
import org.eclipse.xtext.ui.generator.templates.CodetemplatesGeneratorFragment;

/**
 * Runs the Xtext generator on Xturtle.xtext, from the runtime module's folder, at generate-sources.
 * The runtime goes to xtext-gen, the UI to ../de.garvolio.tooling.xturtle.ui/xtext-gen (both ignored
 * by git). Generated copies of the committed classes are deleted, so that the committed ones are
 * compiled.
 */
public class GenerateXturtle {
	/**
	 * The name of the runtime bundle; the UI bundle's name and folder add .ui to it.
	 */
	static final String RT = "de.garvolio.tooling.xturtle";

	public static void main(String[] args) throws IOException {
		// Each module's folder is named after its bundle.
		String uiModule = "../" + RT + ".ui";
		// These paths are relative, so the program must run with the runtime module's folder as
		// its working directory.
		String rtPath = "xtext-gen", uiPath = uiModule + "/xtext-gen";
		// mkdirs simply returns false when a folder already exists, so repeated runs don't fail
		// here.
		new File(rtPath).mkdirs();
		new File(uiPath).mkdirs();
		// This is set before setScanClassPath below, so the class-path scan that call starts logs
		// only errors.
		Logger.getLogger(StandaloneSetup.class).setLevel(Level.ERROR);
		StandaloneSetup setup = new StandaloneSetup();
		setup.setScanClassPath(true);
		// Maps the runtime project to rtPath, so platform resource paths in that project resolve
		// under xtext-gen.
		ProjectMapping mapping = new ProjectMapping();
		mapping.setProjectName(RT);
		mapping.setPath(rtPath);
		setup.addProjectMapping(mapping);

		// The generator registers the Xtext language, which reads the grammar below.
		Generator generator = new Generator();
		generator.setPathRtProject(rtPath);
		generator.setPathUiProject(uiPath);
		generator.setProjectNameRt(RT);
		generator.setProjectNameUi(RT + ".ui");
		// A fixed delimiter keeps the output the same whatever the platform's line separator.
		generator.setLineDelimiter("\n");
		generator.setMergeManifest(false);
		LanguageConfig language = new LanguageConfig();
		language.setFileExtensions("ttl");
		// The grammar is also found relative to the working directory.
		language.setUri(new File("src/main/java/de/garvolio/tooling/xturtle/Xturtle.xtext").toURI().toString());
		language.addFragment(new GrammarAccessFragment());
		EMFGeneratorFragment emf = new EMFGeneratorFragment();
		// This is a path inside the runtime project; through the mapping above it resolves to
		// xtext-gen/src-gen, one of the folders dropCommitted scans.
		emf.setJavaModelDirectory("/" + RT + "/src-gen");
		emf.setUpdateBuildProperties(false);
		language.addFragment(emf);
		SerializerFragment serializer = new SerializerFragment();
		serializer.setGenerateStub(false);
		language.addFragment(serializer);
		ResourceFactoryFragment resourceFactory = new ResourceFactoryFragment();
		resourceFactory.setFileExtensions("ttl");
		language.addFragment(resourceFactory);
		language.addFragment(new FormatterFragment());
		language.addFragment(new XtextAntlrGeneratorFragment());
		language.addFragment(new XtextAntlrUiGeneratorFragment());
		language.addFragment(new CodetemplatesGeneratorFragment());

		generator.addLanguage(language);
		IssuesImpl issues = new IssuesImpl();
		// The check collects errors in issues; when there are any, invoke is skipped and the test
		// below reports them.
		generator.checkConfiguration(issues);
		if (!issues.hasErrors())
			generator.invoke(new WorkflowContextDefaultImpl(), new NullProgressMonitor(), issues);
		if (issues.hasErrors()) {
			System.err.println(issues);
			System.exit(1);
		}
		// The runtime's committed sources lie under the current folder, and the UI's under the
		// sibling module.
		dropCommitted(rtPath, ".");
		dropCommitted(uiPath, uiModule);
	}

	/** Deletes each generated .java file whose path also stands under the module's src/main/java. */
	static void dropCommitted(String generated, String module) throws IOException {
		// Files are matched by their path relative to the output folder; for example,
		// xtext-gen/src/a/B.java is deleted when src/main/java/a/B.java exists in the module.
		Path committed = Paths.get(module, "src/main/java");
		for (String folder : new String[] { "src", "src-gen" }) {
			Path root = Paths.get(generated, folder);
			// A folder the generator did not write is skipped.
			if (!Files.isDirectory(root))
				continue;
			// try-with-resources closes the stream of the directory walk, which holds open
			// directory handles.
			try (Stream<Path> files = Files.walk(root)) {
				// The stream is turned into an Iterable so that the loop body may call
				// Files.delete, whose IOException a lambda could not throw. Only files are
				// deleted; directories stay, even when they end up empty.
				for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator)
					if (Files.exists(committed.resolve(root.relativize(file).toString())))
						Files.delete(file);
			}
		}
	}
}
