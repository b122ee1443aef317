package silk;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class SchemeTest {
	Scheme scheme = new Scheme(new String[0]);

	@Test
	public void closuresAndSpecialForms() {
		assertEquals("3628800\n", scheme.evaluate("(define (f n) (if (= n 0) 1 (* n (f (- n 1))))) (f 10)"));
		// a body of several expressions runs as a begin; a tail call does not grow the stack
		assertEquals("100000\n", scheme.evaluate(
			"(define (loop n acc) (set! acc (+ acc 1)) (if (= n 1) acc (loop (- n 1) acc))) (loop 100000 0)"));
		assertEquals("(b \"x\" (1 . 2))\n", scheme.evaluate(
			"(define x 0) (list (cond ((> x 1) 'a) ((= x 0) 'b) (else 'c)) (let* ((s \"x\")) s) (cons 1 2))"));
		assertEquals("((1 2) 3)\n", scheme.evaluate("((lambda (a . rest) (list rest a)) 3 1 2)"));
	}

	@Test
	public void stringsAndCharacters() {
		assertEquals("(\"ell\" 5 #\\h #t)\n", scheme.evaluate(
			"(let ((s \"hello\")) (list (substring s 1 4) (string-length s) (string-ref s 0) (string=? s \"hello\")))"));
		assertEquals("\"HI THERE\"\n", scheme.evaluate("(string-upcase (list->string (list #\\h #\\i #\\space #\\t #\\h #\\e #\\r #\\e)))"));
	}

	@Test
	public void loadOfAFile() throws Exception {
		File file = File.createTempFile("silk", ".scm");
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		writer.write("; a comment\n(define (square x) (* x x))\n");
		writer.close();
		Scheme loaded = new Scheme(new String[] { file.getPath() });
		assertEquals("81\n", loaded.evaluate("(square 9)"));
		assertEquals("16\n", scheme.evaluate("(load \"" + file.getPath() + "\") (square 4)"));
	}
}
