; user.scm: the user's own Scheme definitions. The report expression interpreter
; (sg.com.telmezo.reportwriter.script.ScriptManager) loads this file at start, so a procedure
; defined here can be called from any report expression, e.g. a Control Source of
; =(my-procedure [Field]).
