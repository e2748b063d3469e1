package de.garvolio.tooling.xturtle.ui.example;

import com.google.inject.Binder;
import com.google.inject.Injector;
import com.google.inject.Module;

import de.garvolio.tooling.xturtle.XturtleStandaloneSetup;
import de.garvolio.tooling.xturtle.ui.XturtleUiModule;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.AbstractElement;
import org.eclipse.xtext.GrammarUtil;
import org.eclipse.xtext.Group;
import org.eclipse.xtext.IGrammarAccess;
import org.eclipse.xtext.grammaranalysis.impl.GrammarElementTitleSwitch;
import org.eclipse.xtext.ui.codetemplates.ui.partialEditing.IPartialContentAssistParser;
import org.eclipse.xtext.ui.editor.contentassist.antlr.FollowElement;
import org.eclipse.xtext.ui.editor.contentassist.IFollowElementAcceptor;
import org.eclipse.xtext.ui.editor.contentassist.antlr.IContentAssistParser;
import org.eclipse.xtext.ui.editor.contentassist.antlr.ParserBasedContentAssistContextFactory.FollowElementCalculator;

/**
 * Stands in for the Eclipse editor, the host of this plug-in, which does not run here. It reads a
 * document prefix from a file and prints the grammar elements that may follow it, as the editor's
 * content assist asks for them; given a rule name as well, it asks the partial parser from that rule.
 * <p>
 * Usage: FollowElementsExample FILE [RULE]
 */
public class FollowElementsExample {

	/**
	 * The runtime injector of XturtleStandaloneSetup, plus the content-assist bindings of the
	 * plug-in's own UI module. The rest of the UI module needs a running workbench.
	 */
	public static Injector createInjector() {
		final XturtleUiModule uiModule = new XturtleUiModule(null);
		return new XturtleStandaloneSetup().createInjectorAndDoEMFRegistration().createChildInjector(new Module() {
			@Override
			public void configure(Binder binder) {
				binder.bind(IContentAssistParser.class).to(uiModule.bindIContentAssistParser());
				binder.bind(IPartialContentAssistParser.class).to(uiModule.bindIPartialContentAssistParser());
				uiModule.configureContentAssistLexer(binder);
				uiModule.configureContentAssistLexerProvider(binder);
			}
		});
	}

	public static void main(String[] args) throws IOException {
		String prefix = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
		Injector injector = createInjector();
		IContentAssistParser parser = injector.getInstance(IContentAssistParser.class);
		if (args.length > 1) {
			IPartialContentAssistParser partialParser = injector.getInstance(IPartialContentAssistParser.class);
			partialParser.initializeFor(GrammarUtil.findRuleForName(injector.getInstance(IGrammarAccess.class).getGrammar(), args[1]));
			parser = partialParser;
		}
		GrammarElementTitleSwitch titles = new GrammarElementTitleSwitch().showAssignments().showQualified().showRule();
		for (AbstractElement element : followingElements(parser, prefix))
			System.out.println(titles.doSwitch(element));
	}

	/**
	 * The grammar elements that may follow the prefix: the parser's follow elements, those with a
	 * lookahead of more than one token refined by the parser, each expanded to the elements that
	 * may come first from it on in its rule, as the editor's content assist does.
	 */
	public static Set<AbstractElement> followingElements(IContentAssistParser parser, String prefix) {
		Set<AbstractElement> result = new LinkedHashSet<AbstractElement>();
		collect(parser, parser.getFollowElements(prefix, false), Integer.MAX_VALUE, result);
		return result;
	}

	private static void collect(IContentAssistParser parser, Collection<FollowElement> followElements, int lookAheadBelow,
			final Set<AbstractElement> result) {
		FollowElementCalculator calculator = new FollowElementCalculator() {
			{
				acceptor = new IFollowElementAcceptor() {
					@Override
					public void accept(AbstractElement element) {
						result.add(element);
					}
				};
			}
		};
		for (FollowElement followElement : followElements) {
			if (followElement.getLookAhead() >= lookAheadBelow)
				continue;
			if (followElement.getLookAhead() > 1) {
				collect(parser, parser.getFollowElements(followElement), followElement.getLookAhead(), result);
				continue;
			}
			// Where the parser stopped at a decision that needs more than the end of the prefix (as
			// before the optional WS* of a triple), what follows that element in its rule may follow too.
			AbstractElement element = followElement.getGrammarElement();
			while (element != null && calculator.doSwitch(element))
				element = nextInRule(element);
		}
	}

	private static AbstractElement nextInRule(AbstractElement element) {
		for (EObject container = element.eContainer(); container instanceof AbstractElement; container = container.eContainer()) {
			if (container instanceof Group) {
				List<AbstractElement> siblings = ((Group) container).getElements();
				int index = siblings.indexOf(element);
				if (index + 1 < siblings.size())
					return siblings.get(index + 1);
			}
			element = (AbstractElement) container;
		}
		return null;
	}
}
