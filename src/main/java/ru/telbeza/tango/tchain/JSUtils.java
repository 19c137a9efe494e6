/*
 * Reads a job-sequence or specification text from a file or URL and turns it into a typed list of
 * Tchain elements for the rest of the package. Text flows through IDSuckin or IDSuckinTL to get
 * the raw text, then IDSuck to strip comments and spacing and check bracket nesting, then
 * IDBreakup to cut it into tokens, then IDPass1 to type each token and append an ID_W_END
 * sentinel. Job-sequence input then goes to IDDspichk. Specification input goes through IDPass2
 * and then IDDsplchk, which descends through IDSpecp, IDSpeca and the per-key checkers. These
 * methods edit the shared list in place and pass an index between them, so each pass depends on
 * the types set by the passes before it.
 */
package ru.telbeza.tango.tchain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import ru.telbeza.tango.id.IDImporter;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.remote.RemoteUtils;

public class JSUtils
{
	private static final String punctList = "#$%&\u2018()*+,-./:;<=>?@[\\]_{}^~";
	
	/**
	 * Bounds how far IDMaysym and IDIsASymbol scan past an opening brace while looking for the
	 * closing one.
	 */
	private static final int SZ_SYMBOL = 64;
	/**
	 * Together with ID_RSYMBOL, delimits a braced symbol name such as {gain}.
	 */
	private static final char ID_LSYMBOL = '{';
	private static final char ID_RSYMBOL = '}';
	/**
	 * Alternative first character that IDIsSymbol accepts in place of the opening brace.
	 */
	private static final char ID_OLDSYMBOL = '$';

	/**
	 * Reads the whole file into one string. readLine drops each line ending, including CRLF, and a
	 * single "\n" is appended, so every line ends in LF. An empty file gives "". FileReader
	 * decodes with the platform default charset.
	 */
	public static String IDSuckin(String fileName) throws IOException
	{
		File in = new File(fileName);
       	BufferedReader reader = new BufferedReader(new FileReader(in));
		StringBuilder fileTxt = new StringBuilder();
       	String line;
       	
// Read the file contents
       	while ((line = reader.readLine()) != null)
       	{
           	// The newline is re-added because IDSuck turns line breaks into comma separators.
           	fileTxt.append(line);
           	fileTxt.append("\n");
      	}
       	reader.close();	
       	return fileTxt.toString();
	}
	
	/**
	 * URL counterpart of IDSuckin(String). If the stream cannot be opened, no exception is thrown;
	 * it returns the sentinel "FILE NOT FOUND!\n", which the buildTchainFrom methods test with
	 * endsWith. Read errors after a successful open still propagate as IOException.
	 */
	public static String IDSuckin(final URL url) throws IOException
	{
 		BufferedReader reader = AccessController.doPrivileged
 		(
 			new PrivilegedAction<BufferedReader>()
 			{
 			    public BufferedReader run()
 			    {
 			    	try
 			    	{
 			    		// Opening the stream inside doPrivileged lets it run with this class's own
 			    		// permissions when a security manager is active.
 			    		return new BufferedReader(new InputStreamReader(url.openStream()));
 			    	}
 			    	catch(IOException iox)
 			    	{	
 						// PrivilegedAction.run cannot throw a checked exception, so a null reader
 						// is how an open failure reaches the caller below.
 						return null;
 			    	}
 			    }
 			}
 		);
 		
 		if (reader != null)
 		{
			StringBuilder fileTxt = new StringBuilder();
 	       	String line;

// Read the file contents
 	       	while ((line = reader.readLine()) != null)
 	       	{
 	           	fileTxt.append(line);
 	           	fileTxt.append("\n");
 	      	}
 	       	reader.close();
 	       	return fileTxt.toString();
 		}
 		else
 		{
			return("FILE NOT FOUND!\n");
 		}
	}
	
	/**
	 * Keeps only the job-sequence section. Copying starts at the first line that begins with "!"
	 * and contains "Job Sequence". It stops after the first later "!" line that contains "End
	 * Sequence". Both marker lines are included. With no start marker the result is "". With no
	 * end marker, copying runs to end of file. Because the markers begin with "!", IDSuck later
	 * drops them as comments.
	 */
	public static String IDSuckinTL(String fileName) throws IOException
	{
// Open the file
      	File in = new File(fileName);
       	BufferedReader reader = new BufferedReader(new FileReader(in));
     	StringBuilder fileTxt = new StringBuilder();
       	String line;
       	// Set once the start marker is seen, and never cleared; the end marker breaks out of the
       	// loop instead.
       	boolean started = false;

// Read the file contents between the job sequence markers
       	while ((line = reader.readLine()) != null)
       	{
       		if (!started)
       		{
				if (line.startsWith("!"))
				{
					// The line starts with "!", so a match can only be at index 1 or later; "> 0"
					// therefore accepts the phrase anywhere after the "!".
					if (line.indexOf("Job Sequence") > 0)
					{
						fileTxt.append(line);
						fileTxt.append("\n");
						started = true;
					}
				}
       		}
       		else
       		{
				fileTxt.append(line);
				fileTxt.append("\n");
       			// The end marker line is appended before the test, so it is part of the result.
       			if (line.startsWith("!"))
       			{
       				if (line.indexOf("End Sequence") > 0)
       				{
       					break;
       				}
       			}
       		}
		}
		
		reader.close();
       	return fileTxt.toString();
	}
	
	/**
	 * URL counterpart of IDSuckinTL(String), with the same section rules. An open failure gives
	 * the "FILE NOT FOUND!\n" sentinel instead of an exception.
	 */
	public static String IDSuckinTL(final URL url) throws IOException
	{
		BufferedReader reader = AccessController.doPrivileged
		(
			new PrivilegedAction<BufferedReader>()
			{
			    public BufferedReader run()
			    {
			    	try
			    	{
			    		return new BufferedReader(new InputStreamReader(url.openStream()));
			    	}
			    	catch(IOException iox)
			    	{
						return null;
			    	}
			    }
			}
		);
		
		if (reader != null)
		{
			StringBuilder fileTxt = new StringBuilder();
	       	String line;
	       	boolean started = false;

// Read the file contents between the job sequence markers
	       	while ((line = reader.readLine()) != null)
	       	{
	       		if (!started)
	       		{
					if (line.startsWith("!"))
					{
						if (line.indexOf("Job Sequence") > 0)
						{
							fileTxt.append(line);
							fileTxt.append("\n");
							started = true;
						}
					}
	       		}
	       		else
	       		{
					fileTxt.append(line);
					fileTxt.append("\n");
	       			if (line.startsWith("!"))
	       			{
	       				if (line.indexOf("End Sequence") > 0)
	       				{
	       					break;
	       				}
	       			}
	       		}
			}
			reader.close();
			
	       	return fileTxt.toString();
		}
		else
		{
			return("FILE NOT FOUND!\n");
		}
	}
	
	/**
	 * Maps both halves of a bracket pair to the same code, so IDSuck can compare a closer with the
	 * opener on its stack. For example, '{' and '}' both give 2. Any other character gives -1.
	 */
	private static int getBlockDelimType(char c)
	{
		switch(c)
		{
			case '(':
			case ')':
				return 0;
				
			case '[':
			case ']':
				return 1;
				
			case '{':
			case '}':
				return 2;
				
			case '<':
			case '>':
				return 3;
				
			default :
				return -1;
		}
	}
	
	/**
	 * True when c appears in punctList.
	 */
	private static boolean isPunct(char c)
	{
		if (punctList.indexOf(c) != -1)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Removes the first and last characters when each is a single or double quote. The two quotes
	 * need not match: 'abc" gives abc. The text must not be empty, since charAt(0) is read before
	 * any length check.
	 */
	public static String IDStripQuotes(String text)
	{
		int len = text.length();
		
		char start = text.charAt(0);
		char end = text.charAt(len - 1);
		
		if ((start == '"' || start == '\'') && (end == '"' || end == '\''))
		{
			return (text.substring(1, len - 1));
		}
		return (text);
	}

//
// Character stream pre-processor. Removes comments and redundant
// spaces. Throws exception if there are unmatched brackets or quotes.
//
	public static String IDSuck(char[] jsTxt) throws JSException
	{
		// Works in one left-to-right pass with a few mode flags, and appends only what survives to
		// result. Brackets outside quotes are checked as they close. Unterminated quotes and pipes
		// are checked only at the end.
		int indexIn = 0;
		int length = jsTxt.length;
		
		// Set by "!" outside quotes and cleared at the next newline. Everything in between is
		// dropped, but the newline itself still gets normal handling.
		boolean isInComment = false;
		// Only '"' and '`' open a quote here. The apostrophe never does.
		boolean isInQuote = false;
		// Text between a pair of '|' outside quotes is dropped, both pipes included.
		boolean isBetweenPipe = false;
		boolean isInHashComment = false;
		// Set inside a quote when "[[" is seen and cleared at "]]". While it is set, '|'
		// characters are kept instead of starting a pipe section.
		boolean isInHyperlink = false;
		
		// Stack of opener codes from getBlockDelimType, most recent first. Only openers outside
		// quotes are pushed.
		LinkedList<Integer> blockCharList = new LinkedList<Integer>();
		
		StringBuilder result = new StringBuilder();
		
		char c;
		// Remembers which quote character opened the current quote, so only that same character
		// closes it.
		char cq = '\0';	// compiler shutup
		char previous;
		
		while (indexIn < length)
		{
			c = jsTxt[indexIn];
			
			// In this mode text is copied through unchanged up to and including the newline.
			if (isInHashComment)
			{
				if (c == '\n')
				{
					isInHashComment = false;
				}
				result.append(c);
				indexIn++;
				continue;
			}

			if (isInComment)
			{
				// On the newline the flag is cleared and control falls through to the switch. This
				// lets a comment at the end of a line still produce the comma separator.
				if (c == '\n')
				{
					isInComment = false;
				}
				else
				{
					indexIn++;
					continue;
				}
			}
			
			// The closing '|' is consumed here too, and pipe sections are dropped even across
			// newlines.
			if (isBetweenPipe)
			{
				if (c == '|')
				{
					isBetweenPipe = false;
				}
				indexIn++;
				continue;
			}
			
			switch (c)
			{
				// Outside quotes, "!" itself is dropped and starts a comment. Inside quotes it is
				// ordinary text.
				case '!' :
				{
					if (isInQuote)
					{
						result.append(c);
					}
					else
					{
						isInComment = true;
						break;
					}
				}
				break;
				
				// Quote characters are kept in the output so IDBreakup can find string tokens.
				// Inside a "..." string a backtick is plain text, and the reverse also holds.
				case '"' :
				case '`' :
				{
					if (isInQuote)
					{
						if (c == cq)
						{
							isInQuote = false;
						}
						result.append(c);
					}
					else
					{
						cq = c;
						isInQuote = true;
						result.append(c);
					}
				}
				break;
				
				// Apostrophes and backslashes are always copied as they are. They neither open
				// quotes nor escape anything at this stage.
				case '\'' :
				case '\\' :
				{
					if (isInQuote)
					{
						result.append(c);
					}
					else
					{
						result.append(c);
					}
				}
				break;
				
				
				
				// Outside quotes this starts a pipe section. Inside quotes the pipe is dropped
				// unless a [[...]] link is open.
				case '|' :
				{
					if (!isInQuote)
					{
						isBetweenPipe = true;
					}
					
					if (isInHyperlink)
					{
						result.append(c);
					}
				}
				break;
				
				// Inside quotes a newline becomes a space, which joins multi-line strings. Outside
				// quotes it becomes a comma unless the output is empty or already ends in
				// punctuation. For example, "a=1\nb=2" gives "a=1,b=2", and "type=(\nint)" gives
				// "type=(int)". Since ',' is in punctList, blank lines add no further commas.
				case '\n' :
				{
					if (isInQuote)
					{
						result.append(' ');
					}
					else
					{
						if (result.length() > 0)
						{
							previous = result.charAt(result.length() - 1);
							if (!isPunct(previous))
							{
								result.append(',');
							}
						}
					}
				}
				break;
				
				// Outside quotes, spaces and tabs are removed entirely, so "a b" becomes "ab".
				// Inside quotes each one becomes a single space.
				case ' ' :
				case 9   :	// tab
				{
					if (isInQuote)
					{
						result.append(' ');
					}
				}
				break;
				
				// Carriage returns are always dropped.
				case '\r' :
				{
				}
				break;
				
				// Inside quotes these are copied but not pushed, so brackets in help text need not
				// balance.
				case '<' :
				case '{' :
				{
					if (!isInQuote)
					{
						blockCharList.addFirst(getBlockDelimType(c));
					}
					result.append(c);
				}
				break;			
				
				// Outside quotes, the innermost open bracket must be of the same kind. An empty
				// stack or a different kind throws, so "{a)" fails at the ')'.
				case '>' :
				case '}' :
				{
					if (isInQuote)
					{
						result.append(c);
					}
					else
					{
						Integer lastDelim = blockCharList.pollFirst();
						if (lastDelim != null && lastDelim == getBlockDelimType(c))
						{
						}
						else
						{
							throw new JSException("unmatched: " + c);
						}
						result.append(c);
					}
				}
				break;
				
				// Inside a quote, a second consecutive ']' ends a [[...]] link. The case then
				// falls into the ')' handling below with no break, so square brackets share the
				// pop-and-match logic. The result is never empty here, because the opening quote
				// was already appended.
				case ']' :
				{
					if (isInQuote)
					{
						previous = result.charAt(result.length() - 1);
						if (previous == ']')
						{
							isInHyperlink = false;
						}
					}
				}
				case ')' :
				{
					if (isInQuote)
					{
						result.append(c);
					}
					else
					{
						Integer lastDelim = blockCharList.pollFirst();
						if (lastDelim != null && lastDelim == getBlockDelimType(c))
						{
						}
						else
						{
							throw new JSException("unmatched: " + c);
						}
						result.append(c);
					}
				}
				break;
				
				// Inside a quote, a second consecutive '[' opens a link. The case falls into the
				// '(' handling below, so '[' is pushed like '('.
				case '[' :
				{
					if (isInQuote)
					{
						previous = result.charAt(result.length() - 1);
						if (previous == '[')
						{
							isInHyperlink = true;
						}
					}
				}
				case '(' :
				{
					if (!isInQuote)
					{
						blockCharList.addFirst(getBlockDelimType(c));
					}
					result.append(c);
				}
				break;
				
				// Any other character survives only if it is a letter, a digit or in punctList.
				// All others are dropped, even inside quotes.
				default :
				{
					if (Character.isLetterOrDigit(c) || isPunct(c))
					{
						result.append(c);
					}
				}
			}
			indexIn++;
		}
		
		// Only unterminated quotes and pipe sections are reported at end of input.
		if (isInQuote)
		{
			throw new JSException("Unmatched quote at EOF");
		}
		
		if (isBetweenPipe)
		{
			throw new JSException("Unmatched |");
		}
		
		return (result.toString());
	}
	
// 
// Checks if the given position is the start of a maysym. Returns the
// position of the closing symbol, or 0 if there is none.
//
	private static int IDMaysym(char[] text, int startPos)
	{
		// Returns the index of the closing '}' for a braced name such as {abc}; starting at 0 this
		// gives 4. It returns 0 otherwise. Zero can serve as "none" because a real closing index
		// is always past startPos.
		int i;
		int cp;
		char chr;
		
		if (text[startPos] == ID_LSYMBOL)
		{
			cp = startPos + 1;
			// Accepts letters, digits, '_', space and '"'. The first other character decides the
			// result: '}' succeeds, and anything else, such as '=' in {a=1}, gives 0.
			for (i = 0; i <= SZ_SYMBOL; i++)
			{
				chr = text[cp];
				if (chr == '_' || chr == ' ' || chr == '"' || Character.isLetterOrDigit(chr))
				{
				}
				else
				{
					if (chr == ID_RSYMBOL)
					{
						return cp;
					}
					else
					{
						return 0;
					}
				}
				cp++;
			}
		}
		
		return 0;
	}
	
//
// Break a character stream up into Java objects of class Tchain.
// This involves separating out the stream into its component parts,
// keeping all enclosing quotes, braces, parentheses, etc.
//
	public static ArrayList<Tchain> IDBreakup(char[] cs)
	{
		// tIndex marks where the pending token starts and cIndex scans ahead. Ordinary characters
		// only advance cIndex, so a token is emitted only when a delimiter is reached.
		ArrayList<Tchain> list = new ArrayList<Tchain>();
		int cIndex = 0;
		int tIndex = 0;
		int cp;

		while (cIndex < cs.length)
		{
			switch (cs[cIndex])
			{
				// Copies a quoted string as one token, with its quotes, and consumes a single
				// comma after it. For example, help="a,b",x gives "help=" and then "a,b" with
				// quotes, and scanning resumes at x.
				case '\"' :
				case '\'' :
				{
					cIndex++;
					// The closing character looked for is cs[tIndex], the token's first character.
					// This relies on the quote opening the token, as it does after '=', ',' or
					// '('.
					while (cs[cIndex] != cs[tIndex])
					{
						// A backslash makes the next character count as text, so an escaped quote
						// does not end the string.
						if (cs[cIndex] == '\\')
						{
							cIndex++;
						}
						cIndex++;
					}
					list.add(new Tchain(new String(cs, tIndex, cIndex + 1 - tIndex)));
					cIndex++;
					if (cs[cIndex] == ',')
					{
						cIndex++;
					}
					tIndex = cIndex;
				}
				break;
				
				// A braced name like {gain} is skipped over and stays part of the pending token,
				// so "{gain}=" later becomes one token. Any other '{' closes a token that ends in
				// '{', such as "myproc{", which IDPass1 types as a specification opener.
				case '{' :
				{
					cp = IDMaysym(cs, cIndex);
					if (cp != 0)
					{	
   						cIndex = cp;
						cIndex++;
					}
					else
					{
						list.add(new Tchain(new String(cs, tIndex, cIndex + 1 - tIndex)));
						cIndex++;
						tIndex = cIndex;
					}
				}
				break;
				
				// Pending text is flushed first, then "}" is emitted on its own. If a '(' follows,
				// the token becomes "}(", which IDPass1 reads as the end of a procedure
				// specification header. One trailing comma is consumed.
				case '}' :
				{
					if (cIndex != tIndex)
					{
						list.add(new Tchain(new String(cs, tIndex, cIndex - tIndex)));
						tIndex = cIndex;
					}
					if (cs[cIndex + 1] == '(')
					{
						cIndex++;
					}
					list.add(new Tchain(new String(cs, tIndex, cIndex + 1 - tIndex)));
					cIndex++;
					if (cs[cIndex] == ',')
					{
						cIndex++;
					}
					tIndex = cIndex;
				}
				break;
				
				// Pending text and the '<' are emitted as separate tokens.
				case '<' :
				{
					if (cIndex != tIndex)
					{
						list.add(new Tchain(new String(cs, tIndex, cIndex - tIndex)));
					}
					list.add(new Tchain(new String(cs, cIndex, 1)));
					cIndex++;
					tIndex = cIndex;
				}
				break;
				
				// Pending text and the '>' are emitted as separate tokens, and one trailing comma
				// is consumed.
				case '>' :
				{
					if (cIndex != tIndex)
					{
						list.add(new Tchain(new String(cs, tIndex, cIndex - tIndex)));
						tIndex = cIndex;
					}
					list.add(new Tchain(new String(cs, tIndex, cIndex + 1 - tIndex)));
					cIndex++;
					if (cs[cIndex] == ',')
					{
						cIndex++;
					}
					tIndex = cIndex;
				}
				break;
				
				// Directly after a letter or digit, '(' closes a call token such as "proc(".
				// Otherwise, for example after "type=", pending text and a lone "(" group token
				// are emitted separately.
				case '(' :
				{
					if (Character.isLetterOrDigit(cs[cIndex - 1]))
					{
						list.add(new Tchain(new String(cs, tIndex, cIndex + 1 - tIndex)));
					}
					else
					{
						if (cIndex != tIndex)
						{
							list.add(new Tchain(new String(cs, tIndex, cIndex - tIndex)));
						}
						list.add(new Tchain(new String(cs, cIndex, 1)));
					}
					cIndex++;
					tIndex = cIndex;
				}
				break;
				
				// Pending text and ")" are emitted separately. The length check is needed because
				// ')' is often the last character of the input.
				case ')' :
				{
					if (cIndex != tIndex)
					{
						list.add(new Tchain(new String(cs, tIndex, cIndex - tIndex)));
						tIndex = cIndex;
					}
					list.add(new Tchain(new String(cs, tIndex, cIndex + 1 - tIndex)));
					cIndex++;
					if (cIndex >= cs.length)
					{
						break;
					}
					if (cs[cIndex] == ',')
					{
						cIndex++;
					}
					tIndex = cIndex;
				}
				break;
				
				// A backslash and the character after it both stay in the pending token.
				case '\\' :
				{
					cIndex += 2;
				}
				break;
				
				// The key token keeps its '=', as in "type=", because IDPass1 classifies keys by
				// that last character.
				case '=' :
				{
					list.add(new Tchain(new String(cs, tIndex, cIndex + 1 - tIndex)));
					cIndex++;
					tIndex = cIndex;
				}
				break;
				
				// A comma ends the pending token without being included. If nothing is pending, as
				// in "a,,b", the comma itself becomes a token, which IDPass1 types as
				// ID_W_DEFAULT.
				case ',' :
				{
					if (tIndex == cIndex)
					{
						list.add(new Tchain(new String(cs, tIndex, cIndex + 1 - tIndex)));	// comma
					}
					else
					{
						list.add(new Tchain(new String(cs, tIndex, cIndex - tIndex)));
					}
					cIndex++;
					tIndex = cIndex;
				}
				break;
				
				case '.' :
				{
					// "..." at the start of a token becomes its own repeat token, with one
					// trailing comma consumed. A lone '.', as in 1.5, stays part of the pending
					// token.
					if (cIndex == tIndex && cs[cIndex + 1] == '.' && cs[cIndex + 2] == '.')
					{
						cIndex += 2;
						list.add(new Tchain(new String(cs, tIndex, cIndex + 1 - tIndex)));	// just the ...
					
						cIndex++;
						if (cIndex < cs.length)
						{
							if (cs[cIndex] == ',')
							{
								cIndex++;
							}
						}
						tIndex = cIndex;
					}
					else
					{
						cIndex++;
						break;
					}
				}
				break;

				default:
				{
					cIndex++;
				}
				break;
			}
		}
		return (list);
	}
	
	/**
	 * True for the two characters that may begin a symbol name.
	 */
	private static boolean IDIsSymbol(char c)
	{
		return (c == ID_LSYMBOL || c == ID_OLDSYMBOL);
	}
	
	/**
	 * True for text such as "{gain}": a symbol prefix, then a letter or digit, and a '}' that is
	 * the last character. "{gain}x" is false because the first '}' is not last. Characters between
	 * that are not letters, digits, '_', space or '"' do not end the scan.
	 */
	private static boolean IDIsASymbol(String str)
	{
		int length;
		
		if (str.length() > 1)
		{
			if (IDIsSymbol(str.charAt(0)))
			{
				if (Character.isLetterOrDigit(str.charAt(1)))
				{
					int index = 1;

					// index runs one ahead of length. Both limits bound the scan, and index <
					// SZ_SYMBOL means only positions 1 to 63 are examined.
					for (length = 0; length < str.length() && index < SZ_SYMBOL; length++, index++)
					{
						char c = str.charAt(index);
						if (Character.isLetterOrDigit(c) || (c == '_') || (c == ' ') || (c == '"'))
						{
						}
						else
						{
							if (c == ID_RSYMBOL)
							{
								return (index == str.length() - 1);
							}
						}
					}
					return (false);
				}
				else
				{
					return (false);
				}
			}
			else
			{
				return (false);
			}
		}
		else
		{
			return (false);
		}
	}
	
	
//
// First pass of interpretation and classification.
//
	public static void IDPass1(ArrayList<Tchain> list) throws JSException
	{
		// Stack of the types that the matching ')' tokens should receive, pushed at each opener,
		// so nesting such as "p(", "(", ")", ")" types the closers as EGROUP and then EPROC.
		ArrayList<TchainType> group = new ArrayList<TchainType>();
		
		for (Tchain element : list)
    	{
			String text = element.getText();
			String text2;
			// Each token is classified only by its last character.
			char lastChar = text.charAt(text.length() - 1);
			TchainType type;
			
			switch (lastChar)
			{
				// Only a lone "," token from IDBreakup ends in a comma, and it stands for an
				// omitted value.
				case ',' :
				{
					element.setType(TchainType.ID_W_DEFAULT);
				}
				break;
				
				// "{gain}=" becomes ID_W_SYMBOL, and any other "name=", such as "type=", becomes
				// ID_W_KEY.
				case '=' :
				{
					text2 = text.substring(0, text.length() - 1);
					if (IDIsASymbol(text2))
					{
						element.setType(TchainType.ID_W_SYMBOL);
					}
					else
					{
						element.setType(TchainType.ID_W_KEY);
					}
				}
				break;
				
				case '{' :
				{
					element.setType(TchainType.ID_W_SPEC);
				}
				break;
				
			    // A lone "}" ends an argument specification. Longer tokens ending in '}', such as
			    // an unassigned "{gain}", are values.
			    case '}' :
			    {
		    		if (text.length() > 1)
		    		{
						element.setType(TchainType.ID_W_VALUE);
					}	
					else
					{
						element.setType(TchainType.ID_W_ESPECA);
					}
				}
				break;
				
				case '<' :
				{
					element.setType(TchainType.ID_W_FORMAT);
				}
				break;
				
				case '>' :
				{
					element.setType(TchainType.ID_W_EFORMAT);
				}
				break;
				
				// "(" opens a group, "}(" ends a specification header and opens its body, and
				// "name(" is a procedure call. The last two are both closed by EPROC.
				case '(' :
				{
					if (text.length() == 1)
					{
						element.setType(TchainType.ID_W_GROUP);
						group.add(0, TchainType.ID_W_EGROUP);
					}
					else
					{	
						if ("}(".equals(text))
						{
							element.setType(TchainType.ID_W_ESPECP);
							group.add(0, TchainType.ID_W_EPROC);
						}
						else
						{
							element.setType(TchainType.ID_W_PROC);
							group.add(0, TchainType.ID_W_EPROC);
						}
					}
				}
				break;
				
				// The popped type is the one pushed by the matching opener.
				case ')' :
				{
					type = group.remove(0);
					
					if (type == null)
					{
						throw new JSException("Formatting error - possibly \" inside help text", list, list.indexOf(element));
					}
					element.setType(type);
				}
				break;
				
				case '.' :
				{
					if ("...".equals(text))
					{
						element.setType(TchainType.ID_W_REPEAT);
					}
					else
					{	
						element.setType(TchainType.ID_W_VALUE);
					}	
				}
				break;
				
				default :
				{
					element.setType(TchainType.ID_W_VALUE);
				}
				break;
			}
		}
		
		// The empty END sentinel lets the checkers loop until ID_W_END without testing the list
		// size.
		Tchain end = new Tchain("");
		end.setType(TchainType.ID_W_END);
		
		list.add(end);
	}
	
//
// Second pass of interpretation. This converts keys, procedures, symbols
// and specifications to lower case, clears the text of structural elements,
// and classifies specifications as procedure or argument specifications.
//
	public static void IDPass2(ArrayList<Tchain> list) throws JSException
	{
		// Requires the types from IDPass1.
		for (int index = 0; index < list.size(); index++)
		{
			Tchain element = list.get(index);
			TchainType type = element.getType();
			
			switch (type)
			{
				// A generic specification becomes an argument or procedure specification according
				// to the first end marker that follows it. A procedure's own "}(" comes before the
				// "}" of its arguments, so nesting resolves correctly. The forward scan makes this
				// pass quadratic in the worst case.
				case ID_W_SPEC :
				{
					for (Tchain el : list.subList(index + 1, list.size()))
					{
						type = el.getType();
						
						if (type == TchainType.ID_W_ESPECA)
						{
							element.setType(TchainType.ID_W_SPECA);
							break;
						}
						else if (type == TchainType.ID_W_ESPECP)
						{
							element.setType(TchainType.ID_W_SPECP);
							break;
						}
					}
					// The specification name is lower-cased along with the rest of the token text.
					element.setText(element.getText().toLowerCase());
				}
				break;
				
				// The type already carries the meaning of these structural tokens, so their text
				// is cleared.
				case ID_W_FORMAT :
				case ID_W_EFORMAT :
				case ID_W_ESPECA :
				case ID_W_ESPECP :
				case ID_W_EPROC :
				case ID_W_GROUP :
				case ID_W_EGROUP :
				case ID_W_REPEAT :
				case ID_W_DEFAULT :
				{
					element.setText("");
				}
				break;
				
				// Names and keys are lower-cased so they match the lower-case enum values used by
				// fromValue. Value text keeps its case.
				case ID_W_KEY :
				case ID_W_PROC :
				case ID_W_SYMBOL :
				{
					element.setText(element.getText().toLowerCase());
				}
				break;
			}
		}
	}
	
//
// returns the number of "values" encountered in the words list starting
// at index.
//
	private static int IDNValues(ArrayList<Tchain> list, int index) throws JSException
	{
		// Returns 1 when the element at index is a single value, default or procedure value. At a
		// group "(" it counts the consecutive values inside, so "(", "1", "2", ")" gives 2. Any
		// other element gives 0.
		int number = 0;
		int n = list.size();
		
		Tchain element = list.get(index);
		
		if (element == null)
		{
			return 0;
		}
		
		TchainType type = element.getType();
		
		if (type == TchainType.ID_W_VALUE || type == TchainType.ID_W_DEFAULT ||
			type == TchainType.ID_W_PROCVAL)
		{
			return 1;
		}
		else
		{
			// Without a group, the loop below starts at the same non-value element and ends at
			// once, giving 0.
			if (type == TchainType.ID_W_GROUP)
			{
				index++;
			}
			
			type = list.get(index).getType();
			
			// A nested procedure value counts once. IDSkipProc moves to its matching closer, so
			// the values inside it are not counted.
			while (index < n && (type == TchainType.ID_W_VALUE || type == TchainType.ID_W_DEFAULT ||
				   type == TchainType.ID_W_PROCVAL))
			{
				if (type == TchainType.ID_W_PROCVAL)
				{
					index = IDSkipProc(list, index);
				}
				index++;
				number++;
			
				type = list.get(index).getType();
			
			}
			return number;
		}
	}
	
	/**
	 * From an opener at index, returns the index of its matching closer. It counts nested openers
	 * of the same type so that inner pairs balance out. getCorrespondingEnd returning null means
	 * the element is not an opener.
	 */
	public static int IDSkipProc(ArrayList<Tchain> list, int index) throws JSException
	{
		TchainType up = list.get(index).getType();
		TchainType down = up.getCorrespondingEnd();
		
		if (down == null)
		{
			throw new JSException("Method must be given right type", list, index);
		}
		
		int i = 1;
		
		while (i != 0 && index < list.size())
		{
			index++;
			if (list.get(index).getType() == up)
			{
				i++;
			}
			else if (list.get(index).getType() == down)
			{
				i--;
			}
		}
		return index;
	}
	
	/**
	 * Iterator version of IDSkipProc. tc must be the element just returned by it. It returns the
	 * matching closer, and the iterator is left just past it.
	 */
	public static Tchain IDSkipProc(Tchain tc, ListIterator<Tchain> it) throws JSException
	{
		TchainType up = tc.getType();
		TchainType down = up.getCorrespondingEnd();
		
		if (down == null)
		{
			throw new JSException("Method must be given right type");
		}
		
		int i = 1;
		
		while (i != 0 && it.hasNext())
		{
			tc = it.next();
			if (tc.getType() == up)
			{
				i++;
			}
			else if (tc.getType() == down)
			{
				i--;
			}
		}
		return tc;
	}
	
	/**
	 * Checks a procedure body that starts at index, just after its opener, and returns the index
	 * of the closing ID_W_EPROC. Along the way it retypes procedure-valued arguments as PROCVAL
	 * and EPROCVAL, fills an empty "()" with a default, and folds inline specifications into
	 * single values.
	 */
	public static int IDCheckProc(ArrayList<Tchain> list, int index) throws JSException
	{
		TchainType type;
		// Index of the previous element in this body. While it is still -1, the element being
		// examined is the first one.
		int ptc = -1;
		Tchain element;
		Tchain tmp;

		while ((type = list.get(index).getType()) != TchainType.ID_W_EPROC)
		{
			switch (type)
			{
				case ID_W_VALUE :
				case ID_W_DEFAULT :
				{
				}
				break;

				case ID_W_PROC :
				{
					index = IDCheckProc(list, index + 1);
					
					if (index == -1)
					{
						return -1;
					}
				}
				break;

				// A key whose value is a procedure call, as in "filter=" "lp(", retypes the call
				// and its closing token so that counting code treats the whole call as one value.
				case ID_W_KEY :
				{
					if (list.get(index + 1).getType() == TchainType.ID_W_PROC)
					{
						index++;
						list.get(index).setType(TchainType.ID_W_PROCVAL);

						index = IDCheckProc(list, index + 1);

						if (index == -1)
						{
							return -1;
						}
						list.get(index).setType(TchainType.ID_W_EPROCVAL);
					}
				}
				break;
				
				case ID_W_SPECP :
				case ID_W_SPECA :
				case ID_W_SPEC :
				{
					// Except as the first element of a body, every token from the specification
					// opener through its "}" or "}(" is removed and replaced by one VALUE. Its
					// text is built with concat from each token's text. In this path IDPass2 has
					// not cleared any text, so "a{", "type=", "int", "}" becomes the value
					// a{type=int}.
					if (ptc != -1)
					{
						tmp = new Tchain("");
						tmp.setType(TchainType.ID_W_VALUE);
						
						do
						{
							element = list.get(index);
							if (element.getType() == TchainType.ID_W_ESPECA || 
								element.getType() == TchainType.ID_W_ESPECP)
							{
								break;
							}
							tmp.concat(element.getText());

							list.remove(index);
						} while (true);
						
						tmp.concat(list.get(index).getText());

						list.remove(index);
						list.add(index, tmp);
					}
				}
				break;
				
				case ID_W_GROUP :
				{
					// An empty group gets an inserted default element, so it holds exactly one
					// value.
					if (list.get(index + 1).getType() == TchainType.ID_W_EGROUP)
					{
						element = new Tchain("");
						element.setType(TchainType.ID_W_DEFAULT);
	
						list.add(index + 1, element);
					}

					ptc = index;
					index++;

					// Inside a group only values, defaults, nested calls and inline specifications
					// are accepted.
					while ((type = list.get(index).getType()) != TchainType.ID_W_EGROUP)
					{
						if (type == TchainType.ID_W_PROC)
						{
							list.get(index).setType(TchainType.ID_W_PROCVAL);

							index = IDCheckProc(list, index + 1);

							if (index == -1)
							{
								return -1;
							}
							list.get(index).setType(TchainType.ID_W_EPROCVAL);
						}
						else if (type == TchainType.ID_W_SPEC ||
							type == TchainType.ID_W_SPECA || type == TchainType.ID_W_SPECP)
						{
							tmp = new Tchain("");
							tmp.setType(TchainType.ID_W_VALUE);

							do
							{
								element = list.get(index);
								if (element.getType() == TchainType.ID_W_ESPECA ||
									element.getType() == TchainType.ID_W_ESPECP)
								{
									break;
								}
								tmp.concat(element.getText());

								list.remove(index);
							} while (true);

							tmp.concat(list.get(index).getText());

							list.remove(index);
							list.add(index, tmp);
						}
						else if (type != TchainType.ID_W_VALUE && type != TchainType.ID_W_DEFAULT)
						{
							throw new JSException("Expected a value, found: " + list.get(index), list, index);
						}
						ptc = index;
						index++;
					}
				}
				break;

				default :
				{
					throw new JSException("Unexpected text: " + list.get(index).getText());
				}
			}
			// Moves past the element just handled. For a nested call this is its EPROC, and for a
			// group its EGROUP.
			ptc = index;
			index++;
		}
		return index;
	}
	
//
// Checks through the wlist structure, setting any procedures it finds to
// w_process, and concatenating any special values into ordinary values.
// Procedure Bodies are checked using IDCheckProc
//
	public static int IDDspichk(ArrayList<Tchain> list) throws JSException
	{
		// Checks a job-sequence list from IDPass1. After any leading defaults there are symbol
		// definitions, each with at least one value. Everything after them must be a procedure
		// call, retyped as ID_W_PROCESS and ID_W_EPROCESS, or a comment. It returns the index of
		// the END sentinel.
		int index;
		int n;
		
		// Blank separators before the first definition are skipped.
		for (index = 0; list.get(index).getType() == TchainType.ID_W_DEFAULT; index++);
		
		// Each definition is skipped as its key, then either a single value or a bracketed group.
		// For example, "{gain}=", "(", "1", "2", ")" gives n = 2 and moves past the ")".
		while (list.get(index).getType() == TchainType.ID_W_SYMBOL)
		{
			n = IDNValues(list, index + 1);
			if (n == 0)
			{
				throw new JSException("Symbol " + list.get(index).getText() + " requires a value.", list, index);
			}
			index++;
			
			if (list.get(index).getType() == TchainType.ID_W_GROUP)
			{
				index++;
			}
			index += n;
			
			if (list.get(index).getType() == TchainType.ID_W_EGROUP)
			{
				index++;
			}
		}
		
		TchainType type = list.get(index).getType();
		
		while (type != TchainType.ID_W_END)
		{
			if (type == TchainType.ID_W_PROC)
			{
				list.get(index).setType(TchainType.ID_W_PROCESS);
			
				index = IDCheckProc(list, index + 1);
				
				if (index == -1)
				{
					return 0;
				}
				list.get(index).setType(TchainType.ID_W_EPROCESS);
			}
			else if (type != TchainType.ID_W_COMMENT)
			{
				// Any other top-level token, such as a stray value, ends the check with an error
				// that names its text and type.
				throw new JSException("Expected a procedure, found : " +
					list.get(index).getText() + " a " + list.get(index).getType(), list, index);
			}
			index++;
			type = list.get(index).getType();
		}
		return index;
	}
	
	/**
	 * Counts values the same way as IDNValues, but with an iterator. tc must be the element just
	 * returned by it. After counting, it steps the iterator back to where it started, so the
	 * caller's position is unchanged.
	 */
	public static int IDNvalues(Tchain tc, ListIterator<Tchain> it) throws JSException
	{
		int n = 0;
		int startedAt = it.nextIndex();
		TchainType type = tc.getType();
		
		if (type == TchainType.ID_W_VALUE || type == TchainType.ID_W_DEFAULT ||
			type == TchainType.ID_W_PROCVAL)
		{
			return 1;
		}
		else
		{
			// Reads the first element inside the group.
			if (type == TchainType.ID_W_GROUP)
			{
				tc = it.next();
			}
			while (tc != null && (tc.getType() == TchainType.ID_W_VALUE || tc.getType() == TchainType.ID_W_DEFAULT ||
				   tc.getType() == TchainType.ID_W_PROCVAL))
			{
				if (tc.getType() == TchainType.ID_W_PROCVAL)
				{
					tc = IDSkipProc(tc, it);
				}
				n++;
				
				try
				{
					tc = it.next();
				}
				catch (NoSuchElementException x)
				{
					tc = null;
				}
			}
			
			// Steps back over everything read during counting, including elements skipped inside
			// nested procedure values.
			while (it.nextIndex() > startedAt)
			{
				it.previous();
			}
			return n;
		}
	}
	
	/**
	 * Same count as IDNValues, but an index of -1 is passed back unchanged, and the loop stops at
	 * the end of the list.
	 */
	public static int IDNvalues(ArrayList<Tchain> list, int index) throws JSException
	{
		if (index == -1)
		{
			return -1;
		}
		
		int n = 0;
		TchainType type = list.get(index).getType();
		
		if (type == TchainType.ID_W_VALUE || type == TchainType.ID_W_DEFAULT ||
			type == TchainType.ID_W_PROCVAL)
		{
			return 1;
		}
		else
		{
			if (type == TchainType.ID_W_GROUP)
			{
				index++;
			}
			
			while (index < list.size() && (list.get(index).getType() == TchainType.ID_W_VALUE || 
				   list.get(index).getType() == TchainType.ID_W_DEFAULT ||
				   list.get(index).getType() == TchainType.ID_W_PROCVAL))
			{
				if (list.get(index).getType() == TchainType.ID_W_PROCVAL)
				{
					index = IDSkipProc(list, index);
				}
				index++;
				n++;
			}
			return n;
		}
	}
	
//
// Takes the symbol definitions at the start of the list and inserts them
// into the symbol table.
//
	public static void IDMakesym(ArrayList<Tchain> list, SymbolTable symbolTable) throws JSException
	{
		// Moves the leading symbol definitions into symbolTable. Each key's text is reduced to the
		// bare name, and the symbol type is chosen from the form of the first value. The setter
		// for that type is then called once for each value. Requires the types from IDPass1.
		String symbolName;
		int n;
		SymbolType symbolType = SymbolType.FT_UNDEFINED;
		int index = 0;
		
		while (list.get(index).getType() == TchainType.ID_W_SYMBOL)
		{
			symbolName = list.get(index).getText();
			// Drops the trailing '=' and then the braces, so "{gain}=" becomes "gain", which is
			// also stored back into the element.
			symbolName = symbolName.substring(0, symbolName.length() - 1);
			
			if (symbolName.charAt(0) == ID_LSYMBOL)
			{
				symbolName = symbolName.substring(1, symbolName.length() - 1);
			}
			
			list.get(index).setText(symbolName);
			
			index++;
			// n is counted before the group bracket is skipped, because IDNValues needs the "("
			// element to count inside it.
			n = IDNValues(list, index);
			
			if (list.get(index).getType() == TchainType.ID_W_GROUP)
			{
				index++;
			}
			
			if (n != 0)
			{
				String text = list.get(index).getText();
				char firstChar = text.charAt(0);
				// A quote or a letter at the start means text. Otherwise a '.' means a real
				// number: with 'd' or 'D' it is double, as in 1.5d, and without it float, as in
				// 1.5. With no '.' it is int. The P variants are used when n > 1.
				if (firstChar == '"' || Character.isLetter(firstChar))
				{
					symbolType = n > 1 ? SymbolType.FT_TEXTP : SymbolType.FT_TEXT;
				}
				else
				{
					if (text.indexOf('.') != -1)
					{
						if (text.indexOf('d') != -1 || text.indexOf('D') != -1)
						{
							symbolType = n > 1 ? SymbolType.FT_DOUBLEP : SymbolType.FT_DOUBLE;
						}
						else
						{
							symbolType = n > 1 ? SymbolType.FT_FLOATP : SymbolType.FT_FLOAT;
						}
					}
					else
					{
						symbolType = n > 1 ? SymbolType.FT_INTP : SymbolType.FT_INT;
					}
				}
			}
			
			// The symbol is registered before its values are set, because the loop below fetches
			// it by name.
			symbolTable.addSymbol(symbolName, symbolType);
			
			if (n != 0)
			{
				for (; list.get(index).getType() == TchainType.ID_W_VALUE; index++)
				{
					JSSymbol symbol = symbolTable.getSymbol(symbolName);
					String text = list.get(index).getText();
					
					switch (symbolType)
					{
						case FT_INT :
						case FT_INTP :
						{
							symbol.setIntValue(Integer.parseInt(text));
						}
						break;
						
						case FT_FLOAT :
						case FT_FLOATP :
						{
							symbol.setFloatValue(Float.parseFloat(text));
						}
						break;
						
						case FT_DOUBLE :
						case FT_DOUBLEP :
						{
							// Double.parseDouble accepts a trailing d or D, so 1.5d parses to 1.5.
							// Malformed numbers throw NumberFormatException, which is not turned
							// into a JSException here.
							symbol.setDoubleValue(Double.parseDouble(text));
						}
						break;
						
						case FT_TEXT :
						case FT_TEXTP :
						{
							// Removes at most one double quote from each end of the value.
							if (text.charAt(text.length() - 1) == '"')
							{
								text = text.substring(0, text.length() - 1);
							}
							if (text.charAt(0) == '"')
							{
								text = text.substring(1);
							}
							symbol.setStringValue(text);
						}
						break;
					}
				}
			}
			
			if (list.get(index).getType() == TchainType.ID_W_EGROUP)
			{
				index++;
			}
		}
	}
	
//
// Checks final set of procedure specifications to ensure they satisfy
// the syntactic rules.
//
	public static int IDDsplchk(ArrayList<Tchain> list) throws JSException
	{
		// Checks each top-level procedure specification in turn with IDSpecp, until the END
		// sentinel. It expects the list after IDPass1 and IDPass2, and returns the sentinel's
		// index.
		int index = 0;
		TchainType type = list.get(index).getType();
		
		while (type != TchainType.ID_W_END)
		{
			index = IDSpecp(list, index);
			
			if (index == -1)
			{
				return -1;
			}
			
			type = list.get(index).getType();
		}
		return index;
	}
	
//
// Parses and checks a procedure specification. Passes over the
// elements of the procedure specification until it finds the
// end, then checks each argument specification using IDSpeca.
//
	public static int IDSpecp(ArrayList<Tchain> list, int index) throws JSException
	{
		// One flag per procedure key, each set when its key is handled, so a repeated key is
		// rejected.
		boolean typ, clazz, title, help, rtn, buffers, longname, uses,
				creates, repeats;
		
		// Defaults left by blank lines between specifications are skipped.
		while (list.get(index).getType() == TchainType.ID_W_DEFAULT)
		{
			index++;
		}
		
		if (list.get(index).getType() != TchainType.ID_W_SPECP)
		{
			throw new JSException("Expected a procedure specification, got : " +
				list.get(index).getText() + " a " + list.get(index).getType(), list, index);
		}
		
		// The specification element's text is replaced with the name used in the error messages
		// below.
		String name = list.get(index).getTextWithoutLastC();
		
		list.get(index).setText(name);
		index++;
		
		typ = clazz = title = help = rtn = buffers = longname = uses =
		creates = repeats = false;
		TchainType type = list.get(index).getType();
		
		// Header keys run until "}(". Each handler receives the index of the key's first value and
		// returns the index just past what it consumed.
		while (type != TchainType.ID_W_ESPECP)
		{
			if (type == TchainType.ID_W_KEY)
			{
				try
				{
					// IDPass2 has lower-cased the key, so this matches lower-case enum values.
					IDProcKey key = IDProcKey.fromValue(list.get(index).getText());
					
					switch (key)
					{
						case PK_TYPE :
						{
							if (typ)
							{
								throw new JSException("In procedure '" + name + "' key type= can only be used once", list, index);
							}
							index++;
							index = ID_ptype(list, index);
							typ = true;
						}
						break;
						
						case PK_CLASS :
						{
							if (clazz)
							{
								throw new JSException("In procedure '" + name + "' key class= can only be used once", list, index);
							}
							index++;
							index = ID_pclass(list, index);
							clazz = true;
						}
						break;
						
						case PK_TITLE :
						{
							if (title)
							{
								throw new JSException("In procedure '" + name + "' key title= can only be used once", list, index);
							}
							index++;
							index = ID_ptitle(list, index);
							title = true;	
						}
						break;
						
						case PK_HELP :
						{
							if (help)
							{
								throw new JSException("In procedure '" + name + "' key help= can only be used once", list, index);
							}
							index++;
							index = ID_phelp(list, index);
							help = true;	
						}
						break;
						
						case PK_LONGNAME :
						{
							if (longname)
							{
								throw new JSException("In procedure '" + name + "' key longname= can only be used once", list, index);
							}
							index++;
							index = ID_plongname(list, index);
							longname = true;
						}
						break;
						
						case PK_RETURN :
						{
							if (rtn)
							{
								throw new JSException("In procedure '" + name + "' key return= can only be used once", list, index);
							}
							index++;
							index = ID_preturn(list, index);
							rtn = true;	
						}
						break;
						
						case PK_BUFFERS :
						{
							if (buffers)
							{
								throw new JSException("In procedure '" + name + "' key buffers= can only be used once", list, index);
							}
							index++;
							index = ID_pbuffers(list, index);
							buffers = true;	
						}
						break;
						
						case PK_CREATES :
						{
							if (creates)
							{
								throw new JSException("In procedure '" + name + "' key creates= can only be used once", list, index);
							}
							index++;
							index = ID_pcreates(list, index);
							creates = true;
						}
						break;	
						
						case PK_USES :
						{
							if (uses)
							{
								throw new JSException("In procedure '" + name + "' key uses= can only be used once", list, index);
							}
							index++;
							index = ID_puses(list, index);
							uses = true;
						}
						break;
						
					
						case PK_REPEATS :
						{
							if (repeats)
							{
								throw new JSException("In procedure '" + name + "' key repeats= can only be used once", list, index);
							}
							index++;
							index = ID_prepeats(list, index);
							repeats = true;	
						}
						break;
						
						default :
						{
							throw new JSException("In procedure '" + name + "' unknown key " + list.get(index).getText(), list, index);
						}
					}
				}
				catch (IllegalArgumentException x)
				{
					// An IllegalArgumentException raised inside a handler, such as from
					// IDArgType.fromValue in ID_preturn, is also reported here as an unknown key.
					throw new JSException("In procedure '" + name + "' unknown key " + list.get(index).getText(), list, index);
				}	
				type = list.get(index).getType();
			}
			else if (type == TchainType.ID_W_DEFAULT)
			{
				index++;
				type = list.get(index).getType();
			}
			else
			{
				throw new JSException("In procedure '" + name + "' expected key, found " + list.get(index).getType(), list, index);
			}
		}
		// Moves past "}(" into the body, which holds argument specifications and nested procedure
		// specifications up to the closing ID_W_EPROC.
		index++;
		type = list.get(index).getType();
		{
		
			while (type != TchainType.ID_W_EPROC)
			{
				switch (list.get(index).getType())
				{
					case ID_W_SPECA :
					{
						index = IDSpeca(list, index);
					}
					break;
					
					case ID_W_SPECP :
					{
						index = IDSpecp(list, index);
					}
					break;
					
					default :
					{
						throw new JSException("Expected argument or procedure specification, found " + list.get(index).getType(), list, index);
					}
				}
				type = list.get(index).getType();
			}
			index++;
			
			// A "..." after the closing ")" makes the specification repeatable. The size check
			// guards against a specification at the very end of the list.
			if (index < list.size() && list.get(index).getType() == TchainType.ID_W_REPEAT)	// can be end
			{
				index++;
			}
		}
		
		return index;
	}
	
	/**
	 * Requires exactly one value, which may be in parentheses. The value is lower-cased and old
	 * type names are mapped onto current ones before IDProcType validates it. Returns the index
	 * past the value and any closing ")".
	 */
	public static int ID_ptype(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
		
		if (n != 1)
		{
			throw new JSException("Procedure type= must be followed by one value", list, index);
		}
		
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		Tchain element = list.get(index);
		element.setText(element.getText().toLowerCase());
			
// Map the type names onto the current ones
		switch (element.getText())
		{
			// The switch runs once, so "parameter" becomes "template" and "runtime" becomes
			// "parameter" without being remapped again.
			case "parameter" :
			{
				element.setText("template");
			}
			break;
			
			case "external" :
			{
				element.setText("optional");
			}
			break;
			
			case "runtime" :
			{
				element.setText("parameter");
			}
			break;
		}
			
		try
		{
			IDProcType.fromValue(element.getText());
		}
		catch (IllegalArgumentException x)
		{
			throw new JSException("Unrecognised type=" + element.getText() + " in procedure specification", list, index);
		}
		
		// The closing ")" of a bracketed value is consumed here.
		if (list.get(index + 1).getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		index++;
		return index;
	}
	
	/**
	 * Requires at least one value. Each must belong to IDProcClass or to IDNotProcClass; values
	 * are not lower-cased first.
	 */
	public static int ID_pclass(ArrayList<Tchain> list, int index) throws JSException
	{	
		int n = IDNvalues(list, index);
		
		if (n == 0)
		{
			throw new JSException("Procedure class= must be followed by at least one value");
		}
		
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		while (n-- > 0)
		{
			Tchain element = list.get(index);
			
			try
			{
				IDProcClass.fromValue(element.getText());
			}
			catch (IllegalArgumentException x1)
			{
				try
				{
					IDNotProcClass.fromValue(element.getText());
				}
				catch (IllegalArgumentException x2)
				{
					throw new JSException("Unrecognised class=" + element.getText() + " in procedure specification", list, index);
				}
			}
			index++;
		}
		
		if (list.get(index).getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		return index;
	}
	
	/**
	 * Requires exactly one value and advances past one element.
	 */
	public static int ID_ptitle(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
		if (n != 1)
		{
			throw new JSException("Procedure title= must be followed by one value", list, index);
		}
		index++;
		return index;
	}
	
	public static int ID_phelp(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
		if (n != 1)
		{
			throw new JSException("Procedure help= must be followed by a single text string", list, index);
		}
		index++;
		return index;
	}

	public static int ID_plongname(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
		if (n != 1)
		{
			throw new JSException("Procedure longname= must be followed a single text string", list, index);
		}
		index++;
		return index;
	}
	
	/**
	 * Requires exactly one value, lower-cased and mapped through IDArgType. Only data and buffer
	 * or loop types are allowed as return types. Switch, format, process and options types are
	 * rejected with their own message.
	 */
	public static int ID_preturn(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
		if (n != 1)
		{
			throw new JSException("Procedure return= must be followed by one value", list, index);
		}
		
		Tchain element = list.get(index);
		element.setText(element.getText().toLowerCase());
		
		switch (IDArgType.fromValue(element.getText()))
		{
			case AT_INT :
			case AT_FLOAT :
			case AT_DOUBLE :
			case AT_TEXT :
			case AT_AUXBUFFER :
			case AT_INPUTLOOP :
			case AT_OUTPUTLOOP :
			case AT_ATTRIBUTENAME:
			case AT_INT64 :
				index++;
				break;
				
			case AT_SWITCH :
			case AT_FORMAT :
			case AT_PROCESS :
			case AT_OPTIONS :
				throw new JSException("Procedures cannot have return=" + element.getText(), list, index);
			
			default :
				throw new JSException("Unrecognised value for return=" + element.getText(), list, index);
		}
		return index;
	}
	
	/**
	 * Requires at least one value, and each one must be accepted by IDProcBuffer.fromValue.
	 */
	public static int ID_pbuffers(ArrayList<Tchain> list, int index) throws JSException
	{	
		int n = IDNvalues(list, index);
		
		if (n == 0)
		{
			throw new JSException("Procedure buffers= must be followed by at least one value");
		}
		
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		while (n-- > 0)
		{
			Tchain element = list.get(index);
			
			try
			{
				IDProcBuffer.fromValue(element.getText());
			}
			catch (IllegalArgumentException x1)
			{
				try
				{
					IDProcBuffer.fromValue(element.getText());
				}
				catch (IllegalArgumentException x2)
				{
					throw new JSException("Unrecognised buffers=" + element.getText() + " in procedure specification", list, index);
				}
			}
			index++;
		}
		
		if (list.get(index).getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		return index;
	}

	/**
	 * Requires at least one value. The values are skipped without any content check.
	 */
	public static int ID_puses(ArrayList<Tchain> list, int index) throws JSException
	{	
		int n = IDNvalues(list, index);
		
		if (n == 0)
		{
			throw new JSException("Procedure uses= must be followed by at least one value");
		}
		
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		while (n-- > 0)
		{
			index++;
		}
		
		if (list.get(index).getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		return index;
	}
	
	public static int ID_pcreates(ArrayList<Tchain> list, int index) throws JSException
	{	
		int n = IDNvalues(list, index);
		
		if (n == 0)
		{
			throw new JSException("Procedure creates= must be followed by at least one value");
		}
		
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		while (n-- > 0)
		{
			index++;
		}
		
		if (list.get(index).getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		return index;
	}
	
	/**
	 * Accepts any number of values, including none, and skips them without checking them.
	 */
	public static int ID_prepeats(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
	
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		while (n-- > 0)
		{
			index++;
		}
			
		if (list.get(index).getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		return index;
	}

//
// Parses and checks an argument specification. Passes over the keys
// of the argument specification, checking each one, until it finds
// the end.
//
	public static int IDSpeca(ArrayList<Tchain> list, int index) throws JSException
	{
		// One flag per argument key, so each key may appear at most once. The element at index
		// must be an argument specification, as IDSpecp ensures before calling.
		boolean typ, clazz, help, range, dflt, method, longname, evenorodd,
				repeats, order, units, length, caze;
		
// Assume index is at an argument specification
		
		String name = list.get(index).getTextWithoutLastC();
			
		// The specification text is replaced with the name used in the error messages.
		list.get(index).setText(name);
		index++;
		
		typ = clazz = help = range = dflt = method = longname = evenorodd =
		repeats = order = units = length = caze = false;

		TchainType type = list.get(index).getType();
		
		// Keys run until the lone "}" that closes the argument, and defaults between keys are
		// skipped.
		while (type != TchainType.ID_W_ESPECA)
		{
			if (type == TchainType.ID_W_KEY)
			{
				try
				{
					IDArgKey key = IDArgKey.fromValue(list.get(index).getText());
					switch (key)
					{
						case AK_TYPE :
						{
							if (typ)
							{
								throw new JSException("In argument '" + name + "' key type= can only be used once", list, index);
							}
							index++;
							index = ID_atype(list, index);
							typ = true;
						}
						break;
						
						case AK_CLASS :
						{
							if (clazz)
							{
								throw new JSException("In argument '" + name + "' key class= can only be used once", list, index);
							}
							index++;
							index = ID_aclass(list, index);
							clazz = true;
						}
						break;
						
						case AK_HELP :
						{
							if (help)
							{
								throw new JSException("In argument '" + name + "' key help= can only be used once", list, index);
							}
							index++;
							index = ID_ahelp(list, index);
							help = true;
						}
						break;
					
						case AK_LONGNAME :
						{
							if (longname)
							{
								throw new JSException("In argument '" + name + "' key longname= can only be used once", list, index);
							}
							index++;
							index = ID_alongname(list, index);
							longname = true;
						}
						break;
						
						case AK_RANGE :
						{
							if (range)
							{
								throw new JSException("In argument '" + name + "' key range= can only be used once", list, index);
							}
							index++;
							index = ID_arange(list, index);
							range = true;
						}
						break;
						
						case AK_DEFAULT :
						{
							if (dflt)
							{
								throw new JSException("In argument '" + name + "' key default= can only be used once", list, index);
							}
							index++;
							index = ID_adefault(list, index);
							dflt = true;
						}
						break;
						
						case AK_METHOD :
						{
							if (method)
							{
								throw new JSException("In argument '" + name + "' key method= can only be used once", list, index);
							}
							index++;
							// The values of method= are consumed with ID_arange, so they are
							// skipped without being validated.
							index = ID_arange(list, index);
							method = true;
						}
						break;
						
						case AK_EVENORODD :
						{
							if (evenorodd)
							{
								throw new JSException("In argument '" + name + "' key evenorodd= can only be used once", list, index);
							}
							index++;
							index = ID_aevenorodd(list, index);
							evenorodd = true;
						}
						break;
						
						case AK_REPEATS :
						{
							if (repeats)
							{
								throw new JSException("In argument '" + name + "' key repeats= can only be used once", list, index);
							}
							index++;
							index = ID_arepeats(list, index);
							repeats = true;
						}
						break;
						
						case AK_ORDER :
						{
							if (order)
							{
								throw new JSException("In argument '" + name + "' key order= can only be used once", list, index);
							}
							index++;
							index = ID_aorder(list, index);
							order = true;
						}
						break;
						
						case AK_UNITS :
						{
							if (units)
							{
								throw new JSException("In argument '" + name + "' key units= can only be used once", list, index);
							}
							index++;
							index = ID_aunits(list, index);
							units = true;
						}
						break;
						
						case AK_LENGTH :
						{
							if (length)
							{
								throw new JSException("In argument '" + name + "' key length= can only be used once", list, index);
							}
							index++;
							index = ID_alength(list, index);
							length = true;
						}
						break;
						
						case AK_CASE :
						{
							if (caze)
							{
								throw new JSException("In argument '" + name + "' key case= can only be used once", list, index);
							}
							index++;
							index = ID_acase(list, index);
							caze = true;
						}
						break;
						
						default :
						{
							throw new JSException("In argument '" + name + "' unknown key " + list.get(index).getText(), list, index);
						}
					}
				}
				catch (IllegalArgumentException x)
				{
					throw new JSException("In argument '" + name + "' unknown key " + list.get(index).getText(), list, index);
				}
				
				type = list.get(index).getType();
			}
			else if (type == TchainType.ID_W_DEFAULT)
			{
				index++;
				type = list.get(index).getType();
			}
			else
			{
				throw new JSException("In argument '" + name + "' expected key, found " + list.get(index).getType(), list, index);
			
			}
		}
		// Moves past the "}" and, if a "..." follows, past that too.
		index++;
		
		if (index < list.size() && list.get(index).getType() == TchainType.ID_W_REPEAT)
		{
			index++;
		}
		return index;
	}

	/**
	 * Requires exactly one value, which may be in parentheses. It is lower-cased, "external" is
	 * renamed to "options", and the result must be in IDArgType.
	 */
	public static int ID_atype(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
		if (n != 1)
		{
			throw new JSException("Argument type= must be followed by one value", list, index);
		}
		
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		Tchain element = list.get(index);
		element.setText(element.getText().toLowerCase());
		
		if (element.getText().equals("external"))
		{
			element.setText("options");
		}
			
		try
		{
			IDArgType.fromValue(element.getText());
		}
		catch (IllegalArgumentException x)
		{
			throw new JSException("Unrecognised type=" + element.getText() + " in argument specification", list, index);
		}
		
		if (list.get(index + 1).getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		index++;
		return index;
	}
	
	/**
	 * Requires at least one value. Each must be in IDArgClass or IDNotArgClass, compared as
	 * written.
	 */
	public static int ID_aclass(ArrayList<Tchain> list, int index) throws JSException
	{	
		int n = IDNvalues(list, index);
		if (n == 0)
		{
			throw new JSException("Argument class= must be followed by at least one value", list, index);
		}
		
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		while (n-- > 0)
		{
			Tchain element = list.get(index);
			
			try
			{
				IDArgClass.fromValue(element.getText());
			}
			catch (IllegalArgumentException x1)
			{
				try
				{
					IDNotArgClass.fromValue(element.getText());
				}
				catch (IllegalArgumentException x2)
				{
					throw new JSException("Unrecognised class=" + element.getText() + " in argument specification", list, index);
				}
			}
			index++;
		}
		
		if (list.get(index).getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		return index;
	}
	
	/**
	 * Requires exactly one value and advances past one element.
	 */
	public static int ID_ahelp(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
		if (n != 1)
		{
			throw new JSException("Argument help= must be followed a single text string", list, index);
		}
		index++;
		return index;
	}
	
	public static int ID_alongname(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
		if (n != 1)
		{
			throw new JSException("Argument longname= must be followed a single text string", list, index);
		}
		index++;
		return index;
	}
	
	/**
	 * Skips any number of values, none included, with an optional group around them, and checks
	 * nothing else.
	 */
	public static int ID_arange(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
	
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		while (n-- > 0)
		{
			index++;
		}
		
		if (list.get(index).getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		return index;
	}
	
	public static int ID_arepeats(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
	
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		while (n-- > 0)
		{
			index++;
		}
			
		if (list.get(index).getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		return index;
	}
	
	public static int ID_alength(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
	
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		while (n-- > 0)
		{
			index++;
		}
			
		if (list.get(index).getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		return index;
	}
	
	/**
	 * Default values are skipped without checking them against the argument's type.
	 */
	public static int ID_adefault(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
	
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		while (n-- > 0)
		{
			index++;
		}
			
		if (list.get(index).getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		return index;
	}
	
	/**
	 * Requires exactly one value, which is lower-cased and must be in IDArgEvenOrOdd. A closing
	 * ")" after it is consumed.
	 */
	public static int ID_aevenorodd(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
		if (n != 1)
		{
			throw new JSException("Argument evenorodd= must be followed by one value", list, index);
		}
		
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		Tchain element = list.get(index);
		element.setText(element.getText().toLowerCase());
		
		try
		{
			IDArgEvenOrOdd.fromValue(element.getText());
		}
		catch (IllegalArgumentException x)
		{
			throw new JSException("Unrecognised evenorodd=" + element.getText() + " in argument specification", list, index);
		}
		
		index++;
		element = list.get(index);
		
		if (element.getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		return index;
	}
	
	/**
	 * Requires exactly one value, which is lower-cased and must be in IDArgOrder.
	 */
	public static int ID_aorder(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
		if (n != 1)
		{
			throw new JSException("Argument order= must be followed by one value", list, index);
		}
		
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		Tchain element = list.get(index);
		element.setText(element.getText().toLowerCase());
		
		try
		{
			IDArgOrder.fromValue(element.getText());
		}
		catch (IllegalArgumentException x)
		{
			throw new JSException("Unrecognised order=" + element.getText() + " in argument specification", list, index);
		}
		
		index++;
		element = list.get(index);
		
		if (element.getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		return index;
	}
	
	/**
	 * Requires exactly one value, which is lower-cased and must be in IDArgCase.
	 */
	public static int ID_acase(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
		if (n != 1)
		{
			throw new JSException("Argument case= must be followed by one value", list, index);
		}
		
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		Tchain element = list.get(index);
		element.setText(element.getText().toLowerCase());
		
		try
		{
			IDArgCase.fromValue(element.getText());
		}
		catch (IllegalArgumentException x)
		{
			throw new JSException("Unrecognised case=" + element.getText() + " in argument specification", list, index);
		}
		
		index++;
		element = list.get(index);
		
		if (element.getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		return index;
	}
	
	/**
	 * Requires exactly one value. Its text keeps its case and is not checked against any list.
	 */
	public static int ID_aunits(ArrayList<Tchain> list, int index) throws JSException
	{
		int n = IDNvalues(list, index);
		if (n != 1)
		{
			throw new JSException("Argument units= must be followed by one value", list, index);
		}
		
		if (list.get(index).getType() == TchainType.ID_W_GROUP)
		{
			index++;
		}
		
		index++;
		Tchain element = list.get(index);
		
		if (element.getType() == TchainType.ID_W_EGROUP)
		{
			index++;
		}
		return index;
	}

// Check if the name is viable.
 	
	public static char ID_GLOBAL = '@';
	/**
	 * Together with ID_GLOBAL, this is the optional one-character prefix that IDisname allows
	 * before a name.
	 */
	public static char ID_LOCAL = '&';
	
	public static boolean IDisname(String name)
	{
		char[] name2;
		int start = 0;
		
		char first = name.charAt(0);
		
		if (first == ID_GLOBAL || first == ID_LOCAL)
		{
			start = 1;
		}
		
		// The limit excludes the prefix, so "@" followed by 12 characters is still accepted.
		if (name.length() - start > 12)	// 12 is max, not counting the marker
		{
			return false;
		}
		else if (!Character.isLowerCase(name.charAt(start)))
		{
			return false;
		}
		
		// Holds the characters after the first letter, which the loop checks one by one.
		name2 = new char[name.length() - start - 1];
		name.getChars(start + 1, name.length(), name2, 0);
		
		for (char c : name2)
		{
			if (!Character.isLowerCase(c) && !Character.isDigit(c))
			{
				return false;
			}
		}
		return true;
	}
	
//
// Build the element list from a JS file.
//
	public static ArrayList<Tchain> buildTchainFromJS(String fileName) throws JSException
	{
		// Builds a job-sequence list from a whole file. An empty file gives null. An IOException
		// is printed and also gives null, while JSException from the passes reaches the caller.
		try
		{
			String fileTxt = IDSuckin(fileName);
			if (fileTxt.isEmpty())
			{
				return null;	
			}
			
			String sucked = IDSuck(fileTxt.toCharArray());
			ArrayList<Tchain> list = JSUtils.IDBreakup(sucked.toCharArray());
			IDPass1(list);
			IDDspichk(list);
			return list;
		}
		catch (IOException iox)
		{
			iox.printStackTrace();
		}
		return null;
	}
	
	/**
	 * URL form of buildTchainFromJS. A missing resource is reported as a JSException, through the
	 * sentinel text from IDSuckin(URL).
	 */
	public static ArrayList<Tchain> buildTchainFromJS(URL url) throws JSException
	{
		try
		{
			String fileTxt = IDSuckin(url);
			// Any text that ends with the sentinel is treated as missing, because the test uses
			// endsWith.
			if (fileTxt.endsWith("FILE NOT FOUND!\n"))
			{
				throw new JSException("No such file : " + url);
			}
			
			if (fileTxt.isEmpty())
			{
				return null;
			}
			
			String sucked = IDSuck(fileTxt.toCharArray());
			ArrayList<Tchain> list = IDBreakup(sucked.toCharArray());
			IDPass1(list);
			IDDspichk(list);
			return list;
		}
		catch (IOException iox)
		{
			iox.printStackTrace();
		}
		return null;
	}
	
//
// Build from the job sequence section of a TL file
//
	public static ArrayList<Tchain> buildTchainFromTL(String fileName) throws JSException
	{
		// Like buildTchainFromJS, but only the job-sequence section is parsed. A file with no
		// section gives an empty string and so returns null.
		try
		{
			String fileTxt = IDSuckinTL(fileName);
			
			if (fileTxt.isEmpty())
			{
				return null;	
			}
			
			String sucked = IDSuck(fileTxt.toCharArray());
			ArrayList<Tchain> list = JSUtils.IDBreakup(sucked.toCharArray());
			IDPass1(list);
			IDDspichk(list);
			
// the element list now holds the document broken up into words, and separated into
// recognised elements.

			return list;
		}
		catch (IOException iox)
		{
			iox.printStackTrace();
		}
		return null;
	}
	
	/**
	 * URL form of buildTchainFromTL, with the same sentinel and empty-text handling as the other
	 * URL builders.
	 */
	public static ArrayList<Tchain> buildTchainFromTL(URL url) throws JSException
	{
		try
		{
			String fileTxt = IDSuckinTL(url);
			if (fileTxt.endsWith("FILE NOT FOUND!\n"))
			{
				throw new JSException("No such file : " + url);
			}
			
			if (fileTxt.isEmpty())
			{
				return null;
			}
			
			String sucked = IDSuck(fileTxt.toCharArray());
			ArrayList<Tchain> list = IDBreakup(sucked.toCharArray());
			IDPass1(list);
			IDDspichk(list);
			return list;
		}
		catch (IOException iox)
		{
			iox.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds a specification list: IDPass2 resolves and lower-cases specifications before
	 * IDDsplchk checks their keys. Unlike the job-sequence builders, an empty file is an error
	 * rather than null.
	 */
	public static ArrayList<Tchain> buildTchainFromID(String fileName) throws JSException
	{
		try
		{
			String fileTxt = IDSuckin(fileName);
			if (fileTxt.isEmpty())
			{
				// IOException is still caught below and gives null, but empty input is reported to
				// the caller.
				throw new JSException("File \"" + fileName + "\" is empty");
			}
			
			String sucked = IDSuck(fileTxt.toCharArray());
			ArrayList<Tchain> list = IDBreakup(sucked.toCharArray());
			IDPass1(list);
			IDPass2(list);
			IDDsplchk(list);
			return list;
		}
		catch (IOException iox)
		{
			iox.printStackTrace();
		}
		return null;
	}
	
	/**
	 * URL form of buildTchainFromID. Error messages show the path that RemoteUtils.getFilePath
	 * gives for the URL.
	 */
	public static ArrayList<Tchain> buildTchainFromID(URL url) throws JSException
	{
		try
		{
			String fileTxt = IDSuckin(url);
			if (fileTxt.endsWith("FILE NOT FOUND!\n"))
			{
				throw new JSException("No such file : " + RemoteUtils.getFilePath(url));
			}
			
			if (fileTxt.isEmpty())
			{
				throw new JSException("URL \"" + RemoteUtils.getFilePath(url) + "\" is empty");
			}
			
			String sucked = IDSuck(fileTxt.toCharArray());
			ArrayList<Tchain> list = IDBreakup(sucked.toCharArray());
			IDPass1(list);
			IDPass2(list);
			IDDsplchk(list);
			return list;
		}
		catch (IOException iox)
		{
			iox.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Loads the specification file named by the first argument through IDImporter and prints its
	 * text form. At least one argument must be given.
	 */
	public static void main(String[] args) throws IOException, JSException
	{
		String fileName = args[0];
		
		ModuleSpecification ms = IDImporter.loadFromIDFile(fileName);
		
		System.out.println(ms.toText());
	}
}
