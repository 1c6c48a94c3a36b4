package com.taldatec.designer.language;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.languagetool.JLanguageTool;
import org.languagetool.Language;
import org.languagetool.Languages;
import org.languagetool.rules.Rule;
import org.languagetool.rules.RuleMatch;
import org.languagetool.rules.spelling.SpellingCheckRule;

/**
 * Dialog for checking spelling in a text component.
 * 
 * This dialog highlights misspelled words, suggests corrections,
 * and allows the user to ignore or replace words.
 */
public class SpellCheckDialog extends JDialog {
    
    private final JTextComponent textComponent;
    private final JLanguageTool languageTool;
    private final List<RuleMatch> ruleMatches;
    private int currentMatchIndex = 0;
    
    private final JLabel misspelledWordLabel = new JLabel();
    private final JTextField misspelledWordField = new JTextField();
    private final JLabel suggestionsLabel = new JLabel();
    private final JTextField suggestionField = new JTextField();
    private final JList<String> suggestionList = new JList<>();
    private final DefaultListModel<String> suggestionListModel = new DefaultListModel<>();
    private final JButton ignoreButton = new JButton("Ignore");
    private final JButton ignoreAllButton = new JButton("Ignore All");
    private final JButton replaceButton = new JButton("Change");
    private final JButton replaceAllButton = new JButton("Change All");
    private final JButton cancelButton = new JButton("Cancel");

    private final List<String> ignoreAllWords = new ArrayList<>();
    private final List<String> replaceAllWords = new ArrayList<>();
    private final List<String> replacementWords = new ArrayList<>();

    private final SpellingSession spellingSession;

    /**
     * Creates a new SpellCheckDialog.
     * 
     * @param parent The parent frame
     * @param textComponent The text component to check
     * @param spellingSession spelling session providing the language and ignored words
     */
    public SpellCheckDialog(Frame parent, JTextComponent textComponent, SpellingSession spellingSession) throws IOException {
        super(parent, "Spell Check", true);
        this.textComponent = textComponent;
        this.spellingSession = spellingSession;
        
        // Initialize LanguageTool
        languageTool = new JLanguageTool(spellingSession.getLanguage());

        // Disable all rules except spelling rules
        for (Rule rule : languageTool.getAllRules()) {
            // Only SpellingCheckRule instances stay enabled, so grammar and style matches never
            // appear in this dialog.
            if (!(rule instanceof SpellingCheckRule)) {
                languageTool.disableRule(rule.getId());
            }
        }
        
        // Get the text to check
        String text = textComponent.getText();

        // Check for spelling errors
        ruleMatches = languageTool.check(text);
            // Matches are dropped by their exact, case-sensitive text as cut from the text
            // captured above. Session ignore entries and provider-accepted words never reach the
            // user.
            ruleMatches.removeIf(ruleMatch -> {
                String word = text.substring(ruleMatch.getFromPos(), ruleMatch.getToPos());
                if(spellingSession.getIgnoredWords().contains(word) || spellingSession.isSpellingAccepted(word)) {
                    return true;
                }
                return false;
            });

        // If there are no errors, show a message and return
        if (ruleMatches.isEmpty()) {
            // On an empty list the constructor returns before any layout is built. Callers must
            // check hasErrors() before calling setVisible, or they would show an empty dialog.
            JOptionPane.showMessageDialog(parent, 
                "No spelling errors found.", 
                "Spell Check Complete", 
                JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        // Set up the dialog
        setLayout(new BorderLayout());
        setSize(500, 350);
        setLocationRelativeTo(getOwner());
        
        // Create the top panel with misspelled word and suggestions
        JPanel topPanel = new JPanel(new GridLayout(4, 1, 5, 5));
        topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        misspelledWordLabel.setText("Not in dictionary:");
        topPanel.add(misspelledWordLabel);
        misspelledWordField.setEditable(false);
        topPanel.add(misspelledWordField);
        
        suggestionsLabel.setText("Change to:");
        topPanel.add(suggestionsLabel);
        topPanel.add(suggestionField);
        
        // Create the middle panel with suggestions list
        JPanel middlePanel = new JPanel(new BorderLayout());
        middlePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        
        JLabel suggestionsListLabel = new JLabel("Suggestions:");
        middlePanel.add(suggestionsListLabel, BorderLayout.NORTH);
        
        suggestionList.setModel(suggestionListModel);
        suggestionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Intermediate events are skipped. Index -1 occurs after the model is cleared, and must
        // not overwrite the field.
        suggestionList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && suggestionList.getSelectedIndex() != -1) {
                suggestionField.setText(suggestionList.getSelectedValue());
            }
        });
        
        JScrollPane suggestionScrollPane = new JScrollPane(suggestionList);
        middlePanel.add(suggestionScrollPane, BorderLayout.CENTER);
        
        // Create the right panel with buttons
        JPanel buttonPanel = new JPanel(new GridLayout(5, 1, 5, 5));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        // Only this occurrence is skipped; nothing is recorded.
        ignoreButton.addActionListener(e -> {
            nextMatch();
        });
        buttonPanel.add(ignoreButton);
        
        // The word is remembered only for this dialog and is not added to the session's ignored
        // words.
        ignoreAllButton.addActionListener(e -> {
            String word = misspelledWordField.getText();
            ignoreAllWords.add(word);
            nextMatch();
        });
        buttonPanel.add(ignoreAllButton);
        
        replaceButton.addActionListener(e -> {
            replaceCurrentMatch();
            nextMatch();
        });
        buttonPanel.add(replaceButton);
        
        // The pair is recorded from the fields before the current match is replaced. Later
        // occurrences are then replaced without asking.
        replaceAllButton.addActionListener(e -> {
            String misspelledWord = misspelledWordField.getText();
            String replacementWord = suggestionField.getText();
            replaceAllWords.add(misspelledWord);
            replacementWords.add(replacementWord);
            replaceCurrentMatch();
            nextMatch();
        });
        buttonPanel.add(replaceAllButton);
        
        // Replacements already made stay in the document.
        cancelButton.addActionListener(e -> {
            dispose();
        });
        buttonPanel.add(cancelButton);
        
        // Add panels to the dialog
        add(topPanel, BorderLayout.NORTH);
        add(middlePanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.EAST);
        
        // Show the first match
        showCurrentMatch();
    }

    /**
     * This reflects the matches left after filtering at construction and does not change as the
     * user steps through them.
     */
    public boolean hasErrors() {
      if (!ruleMatches.isEmpty()) {
        return true;
      }
      return false;
    }

    public Set<String> getIgnoredWords() {
        return spellingSession.getIgnoredWords();
    }

    public boolean isSpellingAccepted(String word) {
        return spellingSession.isSpellingAccepted(word);
    }

    /**
     * Shows the current match in the dialog.
     */
    private void showCurrentMatch() {
        // Past the last match the dialog reports completion and disposes itself.
        if (currentMatchIndex >= ruleMatches.size()) {
            JOptionPane.showMessageDialog(this, 
                "Spell check complete.", 
                "Spell Check Complete", 
                JOptionPane.INFORMATION_MESSAGE);
            dispose();
            return;
        }
        
        RuleMatch ruleMatch = ruleMatches.get(currentMatchIndex);
        String misspelledWord = getMatchedText(ruleMatch);
        
        // Check if this word should be ignored
        if (ignoreAllWords.contains(misspelledWord)) {
            nextMatch();
            return;
        }
        
        // Check if this word should be replaced automatically
        int replaceIndex = replaceAllWords.indexOf(misspelledWord);
        // replaceAllWords and replacementWords are parallel lists paired by index. indexOf takes
        // the first pair recorded for a word.
        if (replaceIndex != -1) {
            String replacement = replacementWords.get(replaceIndex);
            replaceRange(ruleMatch.getFromPos(), ruleMatch.getToPos(), replacement);
            nextMatch();
            return;
        }
        
        // Show the misspelled word
        misspelledWordField.setText(misspelledWord);
        
        // Safely highlight the misspelled word in the text component
        try {
            // Setting then moving the caret selects from..to. Both calls throw
            // IllegalArgumentException for an offset outside the document.
            textComponent.setCaretPosition(ruleMatch.getFromPos());
            textComponent.moveCaretPosition(ruleMatch.getToPos());
        } catch (IllegalArgumentException e) {
            // Skip this match if positions are invalid
            nextMatch();
            return;
        }
        
        // Show suggestions
        suggestionListModel.clear();
        for (String suggestion : ruleMatch.getSuggestedReplacements()) {
            suggestionListModel.addElement(suggestion);
        }
        
        // Select the first suggestion if available
        if (!suggestionListModel.isEmpty()) {
            // This also fires the selection listener. The field is still set directly on the next
            // line.
            suggestionList.setSelectedIndex(0);
            suggestionField.setText(suggestionListModel.getElementAt(0));
        } else {
            // With no suggestions the field holds the word itself, so Change without editing
            // leaves the text as it was.
            suggestionField.setText(misspelledWord);
        }
    }
    
    /**
     * Gets the text that was matched by the rule.
     * 
     * @param ruleMatch The rule match
     * @return The matched text
     */
    private String getMatchedText(RuleMatch ruleMatch) {
        try {
            // This reads the live document, so it relies on replaceRange having shifted offsets
            // after earlier edits. On a bad range, the rule message is returned instead and will
            // not match either word list.
            return textComponent.getText(ruleMatch.getFromPos(), ruleMatch.getToPos() - ruleMatch.getFromPos());
        } catch (BadLocationException e) {
            return ruleMatch.getMessage();
        }
    }
    
    /**
     * Replaces the current match with the suggested replacement.
     */
    private void replaceCurrentMatch() {
        // This reads the match at currentMatchIndex, so it must run before nextMatch increments
        // the index.
        RuleMatch ruleMatch = ruleMatches.get(currentMatchIndex);
        String replacement = suggestionField.getText();
        replaceRange(ruleMatch.getFromPos(), ruleMatch.getToPos(), replacement);
    }
    
    /**
     * Replaces a range of text with the specified replacement.
     * 
     * @param from The start position
     * @param to The end position
     * @param replacement The replacement text
     */
    private void replaceRange(int from, int to, String replacement) {
        try {
            Document doc = textComponent.getDocument();
            // The later match offsets only hold if lengthDiff is applied below. For example,
            // replacing "wrod" at 5..9 with "words" gives +1, so a match at 15..19 moves to
            // 16..20.
            doc.remove(from, to - from);
            doc.insertString(from, replacement, null);
            
            // Adjust positions of remaining matches
            int lengthDiff = replacement.length() - (to - from);
            if (lengthDiff != 0) {
                // Only matches after the current one are shifted, since earlier ones are already
                // passed. A match starting before the old end is left unshifted.
                for (int i = currentMatchIndex + 1; i < ruleMatches.size(); i++) {
                    RuleMatch match = ruleMatches.get(i);
                    if (match.getFromPos() >= to) {
                        match.setOffsetPosition(match.getFromPos() + lengthDiff, match.getToPos() + lengthDiff);
                    }
                }
            }
        } catch (BadLocationException e) {
            // On failure the later offsets are not adjusted.
            e.printStackTrace();
        }
    }
    
    /**
     * Moves to the next match.
     */
    private void nextMatch() {
        currentMatchIndex++;
        showCurrentMatch();
    }
    
    /**
     * Runs the spell check on the specified text component.
     * 
     * @param textComponent The text component to check
     * @param parent The parent frame
     * @param config The spelling session
     */
    public static void checkSpelling(JTextComponent textComponent, Frame parent, SpellingSession config) {
        try {
            // Get English language
            List<Language> languages = Languages.get();
            Language language = null;
            
            // Find English language
            for (Language lang : languages) {
                if (lang.getShortCode().equals("en")) {
                    language = lang;
                    break;
                }
            }
            
            // The language found here only decides whether a dialog is created. The dialog itself
            // uses the session's language.
            if (language == null && !languages.isEmpty()) {
                language = languages.get(0); // Use the first available language
            }
            
            if (language != null) {
                SpellCheckDialog dialog = new SpellCheckDialog(parent, textComponent, config);
                if(dialog.hasErrors()) {
                    dialog.setVisible(true);
                }
            } else {
                JOptionPane.showMessageDialog(parent, 
                    "No languages available for spell checking.", 
                    "Error", 
                    JOptionPane.ERROR_MESSAGE);
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(parent, 
                "Error initializing spell checker: " + e.getMessage(), 
                "Error", 
                JOptionPane.ERROR_MESSAGE);
        }
    }
}
